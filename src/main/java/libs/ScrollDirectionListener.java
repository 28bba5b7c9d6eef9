package libs;

/**
 * Listens to a file grid's scrolling so the bars around it can hide and come back.
 */
public interface ScrollDirectionListener {
    /**
     * Puts the bars moved by scrolling back in place.
     */
    void restoreLayout();
}
