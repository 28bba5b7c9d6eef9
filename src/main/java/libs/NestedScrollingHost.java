/*
 * Declares a query for whether nested scrolling is enabled and a call that stops it.
 */
package libs;

public interface NestedScrollingHost {
    boolean isNestedScrollingEnabled();
    void stopNestedScroll();
}
