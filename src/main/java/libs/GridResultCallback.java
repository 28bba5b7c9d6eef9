package libs;

/**
 * Run when a job the toolbar started for a grid has news (an install queued, files tagged): the
 * grid loads its folder again on the UI thread. The kind tells the jobs apart (0 tagging, 2
 * packages).
 */
public final class GridResultCallback implements Action3 {
    public final BookmarksDrawer drawer;
    public final FileGridView grid;
    public final byte kind;

    public GridResultCallback(BookmarksDrawer drawer, FileGridView grid, byte kind) {
        this.drawer = drawer;
        this.grid = grid;
        this.kind = kind;
    }

    @Override
    public boolean execute(Object... args) {
        drawer.activity.runOnUiThread(() -> drawer.reload(grid, null));
        return true;
    }
}
