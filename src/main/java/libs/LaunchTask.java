package libs;

import android.app.Activity;

/** Starts a prepared intent on the UI thread (FileFormatUtils.launchIntent); a failure is logged and reported. */
public final class LaunchTask implements Runnable {
    public final Activity activity;
    public final android.content.Intent intent;
    public final android.net.Uri uri;
    public final android.net.Uri shareUri;
    public final java.lang.String packageName;
    public final java.lang.String className;
    public final FileInfo file;
    public final boolean skipModify;

    public LaunchTask(Activity activity, android.content.Intent intent, android.net.Uri uri, android.net.Uri shareUri,
            java.lang.String packageName, java.lang.String className, FileInfo file, boolean skipModify) {
        this.activity = activity;
        this.intent = intent;
        this.uri = uri;
        this.shareUri = shareUri;
        this.packageName = packageName;
        this.className = className;
        this.file = file;
        this.skipModify = skipModify;
    }

    @Override
    public void run() {
        try {
            FileFormatUtils.launchIntent(this.activity, this.intent, this.uri, this.shareUri, this.packageName,
                    this.className, this.file, this.skipModify);
        } catch (Throwable e) {
            AppLog.warn("IntentHelper", "LAUNCH", StringUtils.describe(e));
            Toaster.show(this.activity, StringResourceIds.failed, 0, false);
        }
    }
}
