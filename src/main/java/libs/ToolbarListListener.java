package libs;

import android.view.View;

import com.fenbemex.AppImpl;

import java.util.List;

/**
 * A pick in one of the main menu's list dialogs, by kind. Kind 3, "save tabs": the "on exit" row
 * turns saving the tabs on exit on or off, "now" saves them at once. Kind 4, the archive
 * charset: the picked charset names archive entries from now on, and the folder (extra, its
 * path) is read again.
 */
public final class ToolbarListListener extends BufferHelper {
    public final BookmarksDrawer drawer;
    public final List items;
    /** Kind 3: the list dialog; kind 4: the path of the folder shown. */
    public final Object extra;
    public final byte kind;

    public ToolbarListListener(BookmarksDrawer drawer, List items, Object extra, byte kind) {
        this.drawer = drawer;
        this.items = items;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public void onSelect(View view, int position) {
        MenuItem2 item = (MenuItem2) items.get(position);
        AppSettings settings = AppImpl.settings;
        if (kind == 3) {
            if (item.id == StringResourceIds.on_exit) {
                boolean saveOnExit = !settings.saveTabsOnExit();
                settings.editor.putBoolean("save_tabs_on_exit", saveOnExit);
                settings.editor.commit();
                settings.saveTabsOnExit = null;
            } else {
                drawer.saveTabs();
                Toaster.showMessageRes(StringResourceIds.done);
            }
            return;
        }
        CharsetEntry entry = (CharsetEntry) item.data[0];
        settings.editor.putString("archive_encoding", entry.name);
        settings.editor.commit();
        settings.archiveEncoding = CharsetHolder.forName(entry.name, null);
        FileGridView grid = drawer.activity.getCurrentGrid();
        if (grid != null && extra != null && extra.equals(grid.getIAdapter().currentPath)) {
            drawer.reload(grid, null);
        }
    }
}
