package libs;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system folder picker so the user can grant the app a storage tree. The result comes
 * back to the activity under the request code, which BaseActivity matches to the pending path.
 */
public final class PermissionCallback implements Runnable, Action3 {
    public final byte kind;
    public final int requestCode;
    public final Activity activity;

    public PermissionCallback(byte kind, int requestCode, Activity activity) {
        this.kind = kind;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    /** As an action (the OK of the attention dialog): opens the picker; always handled. */
    @Override
    public boolean execute(Object... args) {
        run();
        return true;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            activity.startActivityForResult(intent, requestCode);
        } catch (Throwable th) {
            AppLog.errorTagged("DOC", StringUtils2.describe(th));
            Toaster.show(activity, StringResourceIds.failed, 0, false);
        }
    }
}
