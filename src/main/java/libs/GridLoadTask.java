package libs;

import com.fenbemex.activities.BrowseActivity;

/**
 * Loads a folder into a grid: kind 0 for a new path, kind 1 to reload after the app was
 * unlocked. The grid gets the adapter for the path, then its listing is read again.
 */
public final class GridLoadTask implements Runnable {
    public final BrowseActivity activity;
    public final FileGridView grid;
    public final String path;
    public final byte kind;

    public GridLoadTask(BrowseActivity activity, FileGridView grid, String path, byte kind) {
        this.activity = activity;
        this.grid = grid;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.bookmarksDrawer == null) {
            return;
        }
        activity.setAdapterFor(grid, path, null);
        activity.bookmarksDrawer.reload(grid, null);
    }
}
