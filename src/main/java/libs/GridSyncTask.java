/*
 * Runs one of two grid updates for a drawer. Kind 0 syncs, refreshes and, if idle, reloads each
 * grid on the same storage as the given grid, or every grid when the preference says so, then
 * selects the given grid's current item in the drawer panel. Any other kind only syncs the drawer
 * to the grid's current path.
 */
package libs;

import com.fenbemex.AppImpl;

public final class GridSyncTask implements Runnable {
    public final BookmarksDrawer owner;
    public final FileGridView grid;
    public final byte kind;

    public GridSyncTask(final BookmarksDrawer owner, final FileGridView grid, final byte mode) {
        this.kind = mode;
        this.owner = owner;
        this.grid = grid;
    }

    @Override
    public final void run() {
        FileGridView grid = this.grid;
        BookmarksDrawer drawerOwner = owner;
        switch (kind) {
            case 0:
                // Sync every grid that shows the same location (or all of them, if configured)
                for (final FileGridView gridItem : drawerOwner.activity.pager.getGrids()) {
                    if (AppImpl.preferences.syncAllGrids() || StorageRegistry.isSameStorage(gridItem.getIAdapter().currentPath, grid.getIAdapter().currentPath)) {
                        gridItem.sync();
                        drawerOwner.refreshGrid(gridItem, true, null);
                        // A grid that is still loading is not reloaded again.
                        if (!gridItem.getIAdapter().loading) {
                            gridItem.reload(true);
                        }
                    }
                }
                GridBase iAdapter = grid.getIAdapter();
                // Selection follows the current item of the grid that started the task, not each
                // synced grid.
                drawerOwner.panel.select(iAdapter.currentItem().path);
                break;
            default :
                drawerOwner.syncLocation(grid.getIAdapter().currentPath);
                break;
        }
    }
}
