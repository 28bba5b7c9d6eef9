package libs;

/**
 * Told when the pager's selected page changes.
 */
public interface StateListener {
    /** The page at pos became the selected one. */
    void selectPage(int pos);
}
