/*
 * Links a dialog to a LocalizeActivity. On a result it exports the locale file and builds a mailto
 * SENDTO intent with a fixed recipient, a subject naming the locale code, the base file's text
 * upper-cased, and the file as a stream URI, then posts it to the activity's handler. Any failure
 * is logged and shown as a toast; release hands off to the activity's handleRelease.
 */
package libs;

import com.fenbemex.activities.LocalizeActivity;
import com.fenbemex.providers.FileProvider;

import java.util.Locale;

public final class LocaleSubmitListener implements Releasable, DialogAction {

    public final LocalizeActivity activity;

    public LocaleSubmitListener(LocalizeActivity localizeActivity) {
        this.activity = localizeActivity;
    }

    @Override
    public void onResult(ActionResult actionResult) {
        LocalizeActivity localizeActivity = this.activity;
        int i = LocalizeActivity.NARROW_COLUMN_WIDTH;
        try {
            FileInfo fileInfo = localizeActivity.exportLocaleFile();
            // A null export ends the action quietly, with no mail and no toast.
            if (fileInfo == null) {
                return;
            }
            android.content.Intent intent = new android.content.Intent("android.intent.action.SENDTO", android.net.Uri.parse("mailto:"));
            intent.putExtra("android.intent.extra.EMAIL", new java.lang.String[]{"locales@app.example"});
            intent.putExtra("android.intent.extra.SUBJECT", "MiX Locale (" + localizeActivity.localeCode + ")");
            intent.putExtra("android.intent.extra.TEXT", localizeActivity.baseFile.getText().toUpperCase(Locale.ROOT));
            intent.putExtra("android.intent.extra.STREAM", FileProvider.buildUri(fileInfo));
            localizeActivity.handler.post(new LocalizeIntentTask(localizeActivity, intent, (byte) 0));
        } catch (Throwable th) {
            AppLog.errorTagged("LocalizeAct", StringUtils2.getStackTrace(th));
            Toaster.show(StringResourceIds.failed);
        }
    }

    @Override
    public void release() {
        LocalizeActivity localizeActivity = this.activity;
        int i = LocalizeActivity.NARROW_COLUMN_WIDTH;
        localizeActivity.handleRelease();
    }
}
