package libs;

/**
 * The scroll state of a grid's list, kept by the grid's adapter while the "track scroll state"
 * setting is on.
 */
public final class ScrollInfo {
    /** Whether the list is being scrolled or flung (any scroll state but idle). */
    public boolean scrolling;
}
