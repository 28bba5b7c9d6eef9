package libs;

import com.fenbemex.activities.BrowseActivity;

/**
 * Small steps on a grid: kind 2 opens path in the grid (a retry at the remote path a load was
 * sent to), kind 6 shows the grid as refreshing while a load starts.
 */
public final class GridTask implements Runnable {
    public final BrowseActivity activity;
    public final FileGridView grid;
    public final String path;
    public final byte kind;

    public GridTask(FileGridView grid, byte kind) {
        this(null, grid, null, kind);
    }

    public GridTask(BrowseActivity activity, FileGridView grid, String path, byte kind) {
        this.activity = activity;
        this.grid = grid;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                activity.startLoading(grid, path);
                return;
            default:
                grid.setRefreshState(true);
        }
    }
}
