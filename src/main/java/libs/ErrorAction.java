package libs;

import android.app.Activity;

/**
 * Shows on the UI thread why opening a file failed, with the error's message, and closes the
 * activity when finish is set. kind says where it failed (4: preparing the file to open).
 */
public final class ErrorAction implements Runnable {
    public final Activity activity;
    public final Throwable error;
    public final boolean finish;
    public final byte kind;

    public ErrorAction(Activity activity, Throwable error, boolean finish, byte kind) {
        this.activity = activity;
        this.error = error;
        this.finish = finish;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toaster.show(this.activity, StringUtils.describe(this.error), 0, false);
        if (this.finish) {
            this.activity.finish();
        }
    }
}
