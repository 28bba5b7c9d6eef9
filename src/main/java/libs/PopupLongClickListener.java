package libs;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Long presses in the task list popup ({@link ToolbarController#showTaskMenu}). A copy or move
 * task that is not running expands to list its files under its row, or collapses again; other
 * rows are left alone.
 */
public final class PopupLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ToolbarController controller;
    /** The rows of the popup, which the adapter shows; file rows are added and removed here. */
    public final ArrayList items;
    public final MenuItemAdapter adapter;

    public PopupLongClickListener(ToolbarController controller, ArrayList items, MenuItemAdapter adapter) {
        this.controller = controller;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem2 row = (MenuItem2) items.get(position);
        ArchiveSource task = BookmarksDrawer.findTask(row.id);
        // Only copy (1) and move (2) tasks that are not running have file rows, as in showTaskMenu.
        if (task == null || task.parentId > 0 || (task.type != 1 && task.type != 2) || task.isRunning()) {
            return false;
        }
        if (task.expanded) {
            // The file rows follow the task's row directly; each holds {file, task id}.
            while (position + 1 < items.size() && isFileRowOf(task.id, (MenuItem2) items.get(position + 1))) {
                items.remove(position + 1);
            }
        } else {
            items.addAll(position + 1, ToolbarController.buildQueuedItems(task.id, new LinkedHashSet(task.files)));
        }
        task.expanded = !task.expanded;
        adapter.notifyDataSetChanged();
        return true;
    }

    /** Whether row is a file row that buildQueuedItems made for the task. */
    private static boolean isFileRowOf(int taskId, MenuItem2 row) {
        Object[] data = row.data;
        return data != null && data.length == 2 && data[0] instanceof FileInfo
                && data[1] instanceof Integer && (Integer) data[1] == taskId;
    }
}
