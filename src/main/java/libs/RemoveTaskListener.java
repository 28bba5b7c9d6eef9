package libs;

import android.view.View;

import com.fenbemex.AppImpl;

/**
 * The remove action beside each row of the tasks popup: the row's task is cancelled and leaves
 * the queue and the list. A running task, or a row that is no task (a file of a task, the clear
 * entry), is left alone.
 */
public final class RemoveTaskListener implements View.OnClickListener {
    public final ToolbarController toolbar;
    public final MenuItemAdapter adapter;
    public final byte kind;

    public RemoveTaskListener(ToolbarController toolbar, MenuItemAdapter adapter, byte kind) {
        this.toolbar = toolbar;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        MenuItem2 item = (MenuItem2) adapter.getItem((Integer) tag);
        ArchiveSource task = item != null ? BookmarksDrawer.findTask(item.id) : null;
        if (task == null || task.isRunning()) {
            return;
        }
        toolbar.menuHandler.removeMessages(task.id);
        Call manager = AppImpl.taskManager;
        if (manager != null) {
            manager.cancel(task);
        }
        toolbar.bookmarksDrawer.updateTask(task.id);
        adapter.remove(item);
        adapter.notifyDataSetChanged();
        toolbar.updateTaskState(-1, false);
    }
}
