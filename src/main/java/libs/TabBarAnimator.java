package libs;

import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.fenbemex.activities.BrowseActivity;

/**
 * Moves the tab bar and the toolbar of the browse screen out of the way while a grid scrolls,
 * and puts them back. pendingOffset is the tab bar's offset (0 or negative) and pendingScroll the
 * toolbar's; the grids' padding follows both.
 */
public final class TabBarAnimator implements ScrollDirectionListener, UpdateHandle, Marker5, Runnable {
    public final BrowseActivity activity;
    public final Interpolator interpolator = new DecelerateInterpolator();
    public float pendingOffset;
    public float pendingScroll;
    /**
     * Height of the tab bar; sibling grids scroll along only while the offset is above it.
     */
    public int tabBarHeight;

    public TabBarAnimator(BrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Slides the bars back to their resting place and gives every grid its full padding again.
     */
    @Override
    public void restoreLayout() {
        pendingOffset = 0.0F;
        pendingScroll = 0.0F;
        if (activity.tabBar != null) {
            activity.tabBar.animate().translationY(0.0F).setInterpolator(interpolator).setDuration(200L).start();
        }
        BookmarksDrawer drawer = activity.bookmarksDrawer;
        if (drawer != null) {
            drawer.animateDrawerTranslation(0.0F, 200, interpolator);
        }
        if (activity.pager != null) {
            for (FileGridView grid : activity.pager.getGrids()) {
                Rect insets = activity.computePadding(grid, drawer != null && drawer.panel.isExpanded);
                grid.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            }
            activity.pager.invalidate();
        }
    }

    /**
     * Queues one restore of the bars on the main thread; repeated requests before it runs
     * collapse into one.
     */
    @Override
    public void scheduleUpdate() {
        android.os.Handler handler = AppContext.getMainHandler();
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void run() {
        restoreLayout();
    }

    /**
     * Gives the other grids showing the same folder the view layout just chosen in grid.
     */
    public void syncSiblingAdapters(FileGridView grid) {
        GridBase source = grid.getIAdapter();
        if (source == null || activity.pager == null) {
            return;
        }
        for (FileGridView other : activity.pager.getGrids()) {
            GridBase adapter = other.getIAdapter();
            if (other != grid && adapter != null && source.currentPath.equals(adapter.currentPath)) {
                other.applyLayout(source.getViewLayout(), true);
            }
        }
    }
}
