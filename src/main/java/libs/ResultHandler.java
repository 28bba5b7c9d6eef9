package libs;

import com.fenbemex.activities.BrowseActivity;

/**
 * Runs when a list file opened with the app has been imported: kind 0 for a bookmark list
 * (.mil), kind 1 for a tab list (.mit). The grids show the result, reloaded on the main thread.
 */
public final class ResultHandler implements Runnable {
    public final BrowseActivity activity;
    public final boolean fresh;
    public final byte kind;

    public ResultHandler(BrowseActivity activity, boolean fresh, byte kind) {
        this.activity = activity;
        this.fresh = fresh;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.pager == null || activity.bookmarksDrawer == null) {
                return;
            }
            for (FileGridView grid : activity.pager.getGrids()) {
                activity.bookmarksDrawer.reload(grid, null);
            }
        });
    }
}
