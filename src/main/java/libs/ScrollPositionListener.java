package libs;

/**
 * Told the scroll position of a scroll view whenever it scrolls horizontally.
 */
public interface ScrollPositionListener {

    /** The view now shows x, y at its top left. */
    void onScrollPosition(int x, int y);
}
