/*
 * Moves a browse activity's pager and bookmarks drawer to an end of its pages, following the
 * folder or page mode in AppImpl.preferences and the dual-page flag. preparePage loads a page's
 * grid only when it has no adapter or its adapter needs a reload.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiPager;

public final class PageNavigator implements PagerCallback {
    public final BrowseActivity activity;
    public PageNavigator(BrowseActivity activity) { this.activity = activity; }

    /**
     * In folder mode this goes back unless back is disabled, and it returns false even after the
     * dual-page scroll. In page mode with two or more pages it scrolls to the last page and
     * returns true. With 5 pages and width 1000 in dual mode, the half width is 500, the count
     * rounds down to 4, x is 2000 and page 3 is shown; single-page mode gives x 5000 and page 4.
     */
    public boolean moveToEdge() {
        if (AppImpl.preferences.isFolderMode()) {
            if (!AppImpl.preferences.isBackDisabled()) activity.bookmarksDrawer.goBack();
            if (MiPager.dualPageMode) { activity.pager.scrollToPage(activity.pager.currentPage - 1, activity.pager.currentPage, -1); return false; }
        } else if (AppImpl.preferences.isPageMode() && activity.pager.getCount() > 1) {
            int width = MiPager.dualPageMode ? activity.pager.getWidth() / 2 : activity.pager.getWidth();
            activity.pager.scrollTo(width * (MiPager.dualPageMode ? (activity.pager.getCount() % 2 != 0 ? activity.pager.getCount() - 1 : activity.pager.getCount()) : activity.pager.getCount()), 0);
            int n = activity.pager.getCount() - (MiPager.dualPageMode ? 2 : 1);
            activity.bookmarksDrawer.showPage(n, true); preparePage(n); return true;
        }
        return false;
    }

    /**
     * Folder mode opens the home path, or the default path when it is empty, and returns true
     * either way. Page mode scrolls to x = minus one page width, shows page 0, and in dual mode
     * also prepares page 1.
     */
    public boolean openSelected(boolean now) {
        if (AppImpl.preferences.isFolderMode()) {
            String path = AppImpl.preferences.getHomePath();
            activity.bookmarksDrawer.openPath(StringUtils.isEmpty(path) ? FileUtils.getDefaultPath() : path, now, null, true, true);
            if (MiPager.dualPageMode) { activity.pager.scrollToPage(activity.pager.currentPage - 1, activity.pager.currentPage, -1); return true; }
            return true;
        } else if (AppImpl.preferences.isPageMode() && activity.pager.getCount() > 1) {
            activity.pager.scrollTo(-activity.pager.getWidth() / (MiPager.dualPageMode ? 2 : 1), 0);
            activity.bookmarksDrawer.showPage(0, true); preparePage(0); if (MiPager.dualPageMode) preparePage(1); return true;
        }
        return false;
    }

    public void selectPage(int pos) {
        // Shows the page only when it is not already focused; otherwise the drawer is just
        // refreshed.
        if (activity.pager.getFocusedPage() != pos) activity.bookmarksDrawer.showPage(pos, false);
        else activity.bookmarksDrawer.refresh(null);
    }

    public void preparePage(int pos) {
        var fileGridView = activity.pager.getGridAt(pos);
        if (fileGridView != null) {
            var adapter = fileGridView.getIAdapter();
            if (adapter == null || adapter.needsReload) activity.bookmarksDrawer.loadGrid(fileGridView, null);
        }
    }
}
