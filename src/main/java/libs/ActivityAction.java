package libs;

import android.app.Activity;

import com.fenbemex.activities.PreferenceActivity;

/**
 * Type 0 opens path through PackageHelper; any other type opens the Play Store. The argument array
 * is ignored.
 */
public final class ActivityAction implements Action3 {
    public final byte type;
    public final Activity activity;
    public final java.lang.String path;

    public ActivityAction(final Activity activity, final java.lang.String path, final byte type) {
        this.type = type;
        this.activity = activity;
        this.path = path;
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
