package libs;

/**
 * Told when a long job run for a grid ends: kind 1 after a remnants scan, kind 3 after a
 * search, kind 0 after naming files. The grid, when there is one, is reloaded to show the result.
 */
public final class ProgressCallback implements Action3 {
    public final BookmarksDrawer drawer;
    public final FileGridView grid;
    public final byte kind;

    public ProgressCallback(BookmarksDrawer drawer, FileGridView grid, byte kind) {
        this.drawer = drawer;
        this.grid = grid;
        this.kind = kind;
    }

    @Override
    public boolean invoke(Object... args) {
        if (drawer == null || grid == null) {
            return false;
        }
        AppContext.getMainHandler().post(() -> drawer.reload(grid, null));
        return true;
    }
}
