package libs;

/**
 * Drives the pager when a page is selected, loaded or swiped past either edge.
 */
public interface OnChangeStateListener extends StateListener {
    /** Loads the page at pos when it has nothing loaded yet. */
    void preparePage(int pos);

    /** Handles a swipe past the first page; true when it moved the pager. */
    boolean openSelected(boolean now);

    /** Handles a swipe past the last page; true when it moved the pager. */
    boolean moveToEdge();
}
