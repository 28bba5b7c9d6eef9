package libs;

/**
 * A page change of a {@link PageView}, run on the UI thread by {@link ActionRunnable3} (kind 6)
 * with the new page: the view moves to the page and, when {@link #centerOnPage} is set, pans so
 * the page lies in the middle of the view.
 */
public final class PageChangeTask {
    public final PageView viewer;
    public final boolean centerOnPage;

    public PageChangeTask(PageView viewer, boolean centerOnPage) {
        this.viewer = viewer;
        this.centerOnPage = centerOnPage;
    }
}
