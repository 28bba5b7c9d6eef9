package libs;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one long action at a time on a worker thread while a progress dialog shows, and keeps
 * the state the action and the dialog share: the dialog, the worker thread and the cancel flag.
 * The dialog's cancel button sets {@link #cancelled}; the action polls {@link #isCancelled()}.
 */
public final class DialogHolder {
    /** The progress dialog of the running action, or null. */
    public static ProgressDialog dialog;
    /** The thread running the action, or null when none runs. */
    public static volatile InterruptibleThread thread;
    /** The thread started for the last action (kept after it ends, unlike {@link #thread}). */
    public static volatile InterruptibleThread worker;
    /** Set when the user cancels the running action. */
    public static volatile boolean cancelled;
    /** Set when the last action has finished. */
    public static final AtomicBoolean done = new AtomicBoolean(true);
    /** The same cancel request, for code that checks a flag object. */
    public static final AtomicBoolean cancelFlag = new AtomicBoolean(false);

    /**
     * Runs {@code action} on a new worker thread.
     *
     * @param messageId  the string resource the dialog shows
     * @param showDialog true to show the progress dialog while it runs
     * @param cancelable passed to the dialog (an indeterminate dialog with a cancel button)
     */
    public static void showWaiting(int messageId, Activity activity, DialogAction action, boolean showDialog, boolean cancelable) {
        done.set(false);
        cancelled = false;
        cancelFlag.set(false);
        InterruptibleThread worker = new InterruptibleThread(
                new DialogActionRunnable(messageId, activity, action, showDialog, cancelable), "T_DLG_ACTION");
        thread = worker;
        DialogHolder.worker = worker;
        worker.start();
    }

    /** Runs {@code action} on a worker thread with the "waiting" dialog; see showWaiting. */
    public static void run(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) {
        showWaiting(StringResourceIds.waiting, activity, action, showDialog, cancelable);
    }

    public static void runSafely(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void showDialog(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void runWithDialog(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void runWithAccess(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void runTask(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void showProgressDialog(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void start(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void show(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void open(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void execute(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }
    public static void showConfirm(Activity activity, boolean showDialog, boolean cancelable, DialogAction action) { run(activity, showDialog, cancelable, action); }

    /** True when the user cancelled the running action or its thread was interrupted. */
    public static boolean isCancelled() {
        InterruptibleThread t = thread;
        return cancelled || cancelFlag.get() || (t != null && t.isInterrupted());
    }

    public static boolean isInterrupted() { return isCancelled(); }

    /** True while an action runs and has not been cancelled. */
    public static boolean isActive() {
        return !done.get() && !isCancelled();
    }

    /** Shows {@code done} of {@code total} steps in the dialog (from any thread). */
    public static void updateProgress(Activity activity, long done, long total) {
        post(activity, done, total, null);
    }

    public static void showProgress(Activity activity, long done, long total) { updateProgress(activity, done, total); }

    /** Shows {@code done} of {@code total} bytes in the dialog, with the sizes as text. */
    public static void updateSizeProgress(Activity activity, long done, long total) {
        post(activity, done, total, ScreenUtil.formatSize(done) + " / " + ScreenUtil.formatSize(total));
    }

    private static void post(Activity activity, long done, long total, String sizeText) {
        ProgressDialog d = dialog;
        if (d == null || activity == null) {
            return;
        }
        ProgressUpdater updater = new ProgressUpdater(d);
        updater.done = done;
        updater.total = total;
        updater.sizeText = sizeText;
        activity.runOnUiThread(updater);
    }
}
