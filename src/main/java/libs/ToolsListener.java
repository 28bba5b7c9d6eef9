package libs;

import android.view.View;

import java.util.ArrayList;

/**
 * The tools list of the main menu: duplicates searches the folder the grid shows (see
 * BookmarksDrawer.findDuplicates); files opens the apps' folder Android/data of the storage,
 * under the name the system still lists it by where scoped storage closes the plain one.
 */
public final class ToolsListener extends BufferHelper {
    public final BookmarksDrawer drawer;
    public final ArrayList items;
    public final GridBase adapter;
    public final String path;
    public final FileGridView grid;
    public final byte kind;

    public ToolsListener(BookmarksDrawer drawer, ArrayList items, GridBase adapter, String path, FileGridView grid, byte kind) {
        this.drawer = drawer;
        this.items = items;
        this.adapter = adapter;
        this.path = path;
        this.grid = grid;
        this.kind = kind;
    }

    @Override
    public void bindView(View view, int position) {
        int id = ((MenuItem2) items.get(position)).id;
        if (id == StringResourceIds.duplicates) {
            drawer.findDuplicates(path, adapter);
        } else if (id == StringResourceIds.files) {
            String folder = StorageRegistry.needsPathMarker() ? "Android/data\u200e" : "Android/data";
            drawer.openFolder(grid, StringUtils2.joinPath(StorageRegistry.getWorkDir(), folder), null, true, null);
        }
    }
}
