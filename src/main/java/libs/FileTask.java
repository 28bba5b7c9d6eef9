package libs;

import android.app.Activity;

/**
 * Opens the scheduled file tasks from the main screen's menu, off the UI thread: with showList the
 * list of tasks comes up (see TaskListLoader); without it the tasks are only loaded and their
 * alarms set again.
 */
public final class FileTask implements Runnable {
    public final Activity activity;
    public final boolean showList;
    public final byte kind;

    public FileTask(Activity activity, boolean showList, byte kind) {
        this.activity = activity;
        this.showList = showList;
        this.kind = kind;
    }

    @Override
    public void run() {
        new TaskListLoader(this.activity, !this.showList, this.kind).run();
    }
}
