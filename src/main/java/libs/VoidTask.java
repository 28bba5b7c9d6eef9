package libs;

import com.fenbemex.AppImpl;

/**
 * Work the toolbar runs behind a waiting dialog for one grid, by kind: 1 logs out of the grid's
 * file system (it is closed, so the next visit signs in again), 2 gives the tab back the default
 * sort and list settings. Either way the grid loads again on the UI thread.
 */
public final class VoidTask implements DialogAction {
    public final BookmarksDrawer drawer;
    public final FileGridView grid;
    public final byte kind;

    public VoidTask(BookmarksDrawer drawer, FileGridView grid, byte kind) {
        this.drawer = drawer;
        this.grid = grid;
        this.kind = kind;
    }

    @Override
    public void onResult(ActionResult result) {
        GridBase adapter = grid.getIAdapter();
        if (adapter == null) {
            return;
        }
        if (kind == 1) {
            ArchiveOptions fileSystem = adapter.getFileSystem();
            if (fileSystem != null) {
                fileSystem.unmount(true);
            }
        } else {
            adapter.setListConfig(ListConfig.defaults());
            // The load reads the folder's stored sort entry back, so it goes too.
            AppImpl.appState.removeUriForPid(2, adapter.currentPath);
        }
        drawer.activity.runOnUiThread(() -> drawer.reload(grid, null));
    }
}
