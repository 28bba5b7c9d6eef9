package libs;

import android.app.Activity;

import com.fenbemex.activities.PreferenceActivity;

/**
 * Type 0 opens path through PackageHelper; any other type opens the Play Store. The argument array
 * is ignored. Built with a finish flag it runs on the UI thread instead: type 1 reports a failed
 * open, and both 1 and 2 then close the activity when the flag is set.
 */
public final class ActivityAction implements Action3, Runnable {
    public final byte type;
    public final Activity activity;
    public final java.lang.String path;
    /** Whether the activity closes once the file is handed on or has failed to open. */
    public final boolean finish;

    public ActivityAction(final Activity activity, final boolean finish, final byte type) {
        this.type = type;
        this.activity = activity;
        this.path = null;
        this.finish = finish;
    }

    public ActivityAction(final Activity activity, final java.lang.String path, final byte type) {
        this.type = type;
        this.activity = activity;
        this.path = path;
        this.finish = false;
    }

    @Override
    public final void run() {
        if (this.type == 1) {
            Toaster.show(this.activity, StringResourceIds.failed, 0, false);
        }
        if (this.finish) {
            this.activity.finish();
        }
    }

    @Override
    public final boolean execute(final java.lang.Object[] array) {
        switch (this.type) {
            case 0: {
                try {
                    PackageHelper.open(this.activity, this.path);
                }
                catch (Throwable t) {
                    // A failure shows a toast, and the action still returns true.
                    Toaster.show(this.activity, StringResourceIds.failed, 0, false);
                }
                return true;
            }
            default: {
                PreferenceActivity.openPlayStore(this.activity, this.path);
                return true;
            }
        }
    }
}
