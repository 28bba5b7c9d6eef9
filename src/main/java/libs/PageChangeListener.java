package libs;

/**
 * Told by a MiViewPager when its pages scroll, when its scroll state changes (0 idle, 1 dragging,
 * 2 settling) and when another page becomes the current one.
 */
public interface PageChangeListener {

    /** The pages moved. */
    void onPageScrolled();

    /** The scroll state changed to state. */
    void onPageScrollStateChanged(int state);

    /** The page at position became the current one. */
    void onPageSelected(int position);
}
