package libs;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * Loads the scheduled file tasks off the UI thread and shows them in a list: a tapped row edits
 * its task, OK makes a new one, and a saved task is stored and listed by ActionTask2. With
 * refreshOnly the tasks are only loaded and their alarms set again, without a list.
 */
public final class TaskListLoader implements Runnable {
    public final Activity activity;
    public final boolean refreshOnly;
    public final byte kind;

    public TaskListLoader(Activity activity, boolean refreshOnly, byte kind) {
        this.activity = activity;
        this.refreshOnly = refreshOnly;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            if (refreshOnly) {
                TaskScheduler.refreshTasks();
                return;
            }
            ArrayList tasks = new ArrayList(TaskScheduler.loadTasks());
            String[] intervalNames = TaskScheduler.getIntervalNames();
            ArrayList items = new ArrayList();
            for (Object task : tasks) {
                items.add(TaskScheduler.buildListItem((TaskInfo) task, tasks, intervalNames));
            }
            activity.runOnUiThread(() -> show(tasks, intervalNames, items));
        } catch (Throwable e) {
            AppLog.errorFormat("TASKER", "LIST", StringUtils2.errorMessage(e));
        }
    }

    private void show(ArrayList tasks, String[] intervalNames, ArrayList items) {
        String empty = items.isEmpty() ? ResHelper.formatString(StringResourceIds.no_item, ResHelper.currentLocale, new Object[] { Boolean.FALSE }) : null;
        ListAlertDialog dialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.auto_tasks), empty);
        dialog.setItems(items, new BufferHelper() {
            @Override
            public void onSelect(View view, int position) {
                // The row's id is the task's key. The row goes, and the saved task comes back as
                // a new row at the end.
                TaskInfo task = TaskScheduler.findTask(Integer.valueOf(((MenuItem2) items.get(position)).id));
                if (task != null) {
                    items.remove(position);
                    dialog.refresh();
                    TaskScheduler.showEditDialog(activity, task, tasks, new ActionTask2(tasks, intervalNames, items, dialog), intervalNames);
                }
            }
        }, false);
        dialog.dismissOnOk = false;
        dialog.setOkLabel(StringResourceIds.new_task);
        dialog.okListener = new ClickHandler(activity, tasks, intervalNames, items, dialog, (byte) 1);
        dialog.show();
    }
}
