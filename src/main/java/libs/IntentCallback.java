/*
 * Acts on a prompt result: when the result type is "ignore", it launches the stored intent through
 * FileFormatUtils.launch with the stored activity, URIs, texts, callback and flag. A failure
 * during the launch is logged with its error string, and a follow-up runnable is posted to the
 * activity's UI thread.
 */
package libs;

import android.app.Activity;

public final class IntentCallback implements KeyPrompt {

    public final Activity activity;
    public final android.content.Intent intent;
    public final java.lang.String primaryText;
    public final java.lang.String secondaryText;
    public final FileInfo callback;
    public final android.net.Uri dataUri;
    public final android.net.Uri fallbackUri;
    public final boolean flag;

    public IntentCallback(Activity activity, android.content.Intent intent, android.net.Uri dataUri, android.net.Uri fallbackUri, java.lang.String primaryText, java.lang.String secondaryText, FileInfo callback, boolean flag) {
        this.activity = activity;
        this.intent = intent;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.callback = callback;
        this.dataUri = dataUri;
        this.fallbackUri = fallbackUri;
        this.flag = flag;
    }

    @Override
    public final void onResult(java.lang.String type, MessageDialog dialog) {
        Activity activity = this.activity;
        android.content.Intent intent = this.intent;
        java.lang.String primaryText = this.primaryText;
        java.lang.String secondaryText = this.secondaryText;
        FileInfo callback = this.callback;
        android.net.Uri dataUri = this.dataUri;
        android.net.Uri fallbackUri = this.fallbackUri;
        boolean flag = this.flag;

        // Catching Throwable means errors as well as exceptions from the launch end here instead
        // of reaching the dialog.
        try {
            if ("ignore".equals(type)) {
                FileFormatUtils.launch(activity, intent, dataUri, fallbackUri, primaryText, secondaryText, callback, flag);
            }
        } catch (Throwable e) {
            AppLog.errorFormat("IntentHelper", "COI", StringUtils2.toErrorString(e));
            // The follow-up runs on the UI thread whichever thread this callback runs on.
            activity.runOnUiThread(new ActionRunnable5((byte) 16));
        }
    }
}
