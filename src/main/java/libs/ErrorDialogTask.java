package libs;

import android.app.Activity;

/**
 * Tells the user on the UI thread that a background job failed, with the error's message (or
 * the "failed" message when it has none); the error is logged.
 */
public final class ErrorDialogTask implements Runnable {
    public final Throwable error;
    public final Activity activity;
    public final byte kind;

    public ErrorDialogTask(Throwable error, Activity activity, byte kind) {
        this.error = error;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        AppLog.error("ErrorDialogTask", StringUtils2.describeThrowable(error));
        String message = error.getMessage();
        if (message == null || message.isEmpty()) {
            Toaster.show(activity, StringResourceIds.failed, 0, false);
        } else {
            Toaster.show(activity, message, 0, false);
        }
    }
}
