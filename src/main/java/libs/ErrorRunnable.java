package libs;

import android.app.Activity;

/**
 * Tells the user on the UI thread that a background job failed (kind 0 a command run, 3 a share,
 * 6 starting the stream server for an open, 8 a key import), with the "failed" message.
 */
public final class ErrorRunnable implements Runnable {
    public final Activity activity;
    public final byte kind;

    public ErrorRunnable(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toaster.show(activity, StringResourceIds.failed, 0, false);
    }
}
