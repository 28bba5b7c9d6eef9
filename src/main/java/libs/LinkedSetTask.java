package libs;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * "Move up and delete", run under a progress dialog: the items of each selected folder move up
 * into the folder shown, {@code path}, and each folder emptied so is deleted. The folders that
 * show the change load again.
 */
public final class LinkedSetTask implements DialogAction {
    public final BookmarksDrawer drawer;
    public final LinkedHashSet folders;
    public final String path;
    public final FileGridView grid;
    /** The number of grids the selection came from. */
    public final int gridCount;

    public LinkedSetTask(BookmarksDrawer drawer, LinkedHashSet folders, String path, FileGridView grid, int gridCount) {
        this.drawer = drawer;
        this.folders = folders;
        this.path = path;
        this.grid = grid;
        this.gridCount = gridCount;
    }

    @Override
    public void onResult(ActionResult result) {
        try {
            for (Object item : folders) {
                FileInfo folder = (FileInfo) item;
                ArchiveOptions fs = folder.getArchiveOptions();
                ArrayList children = folder.listChildren();
                for (Object child : children) {
                    if (DialogHolder.isCancelled()) {
                        throw new InterruptedException();
                    }
                    fs.moveTo((FileInfo) child, path);
                }
                if (folder.listChildren().isEmpty()) {
                    folder.deleteRecursively();
                }
            }
            Toaster.show(StringResourceIds.done);
        } catch (Throwable t) {
            AppLog.errorTagged("MoveUp", StringUtils2.stackTrace(t));
            Toaster.show(StringUtils2.describe(t));
        }
        drawer.activity.runOnUiThread(() -> {
            drawer.exitSelectionMode(false);
            drawer.reloadFolder(path);
        });
    }
}
