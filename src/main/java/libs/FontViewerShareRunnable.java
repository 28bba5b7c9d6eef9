/*
 * Builds and shows a share chooser in two steps. Type 0 wraps the held intent in a chooser titled
 * with the share string, then posts a new type 1 instance to the host activity's UI thread. Any
 * other type starts the held intent from that activity. Failures in step 0 are logged with their
 * stack trace.
 */
package libs;

import android.content.Intent;

import com.fenbemex.activities.FontViewerActivity;

public final class FontViewerShareRunnable implements Runnable {
    public final Intent intent;
    public final ItemActionListener activity;
    public final byte type;

    public FontViewerShareRunnable(ItemActionListener fontViewerActivity, Intent intent, byte type) {
        this.type = type;
        this.activity = fontViewerActivity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Intent i;
        switch (type) {

        case 0: {
            try {
                final String title = ResHelper.getString(StringResourceIds.share);
                PackageHelper.reportQueryError("PERM_SHARE_REM_KEY", false);
                i = Intent.createChooser(intent, title);
                ((FontViewerActivity) activity.host).runOnUiThread(new FontViewerShareRunnable(activity, i, (byte) 1));
            } catch (Throwable th) {
                final String msg = StringUtils2.stackTraceOf(th);
                AppLog.errorTagged("FontViewerAct", msg);
            }
            break;

        }
        // Reached by the type 1 instance posted above, so the intent here is already the chooser
        // and the activity starts on the UI thread.
        default: {
            ((FontViewerActivity) activity.host).startActivity(intent);
            break;
        }
        }
    }
}
