/*
 * Runnable whose role is picked by the kind byte. Kind 0 downloads a locale archive from the app's
 * site, parses it into a locale list, and posts a LocaleListPopulator to the UI thread. If any
 * step fails, it logs the error and posts a new task of kind 1 to the UI thread. Any other kind
 * shows a permission-denied toast and dismisses the dialog.
 */
package libs;

import android.graphics.drawable.Drawable;

import com.fenbemex.activities.PreferenceActivity;

import java.io.File;
import java.util.ArrayList;

public final class LocaleDownloadTask implements Runnable {
    public final byte kind;
    public final PreferenceActivity activity;
    public final ListAlertDialog dialog;

    public LocaleDownloadTask(PreferenceActivity preferenceActivity, ListAlertDialog alertDialog, byte b) {
        this.kind = b;
        this.activity = preferenceActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                try {
                    // Captured before the download so an interrupt during the slow fetch can be
                    // checked afterward.
                    Thread currentThread = Thread.currentThread();
                    // The URL scheme is chosen by FeatureFlags.useHttps.
                    FileInfo entry = ArchiveWalker.open((FeatureFlags.useHttps() ? "https://appsite.example" : "http://appsite.example")
                            .concat("/locale/values-all.mil"), false);
                    FileInfo resolved = entry.getStore().find(entry.path);
                    if (resolved == null) {
                        // Throwing here sends a missing entry down the same catch path as every
                        // other failure.
                        throw new NullPointerException(ResHelper.getString(StringIds.not_found));
                    }
                    File file = resolved.download(null, null);
                    // Leaves the list alone if the thread was interrupted or the dialog was closed
                    // during the download.
                    if (!currentThread.isInterrupted() && this.dialog.isShowing()) {
                        Drawable drawable = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);
                        ArrayList list = PreferenceActivity.loadLocales(file.getPath(), false, drawable);
                        this.activity.runOnUiThread(new LocaleListPopulator(this.activity, this.dialog, list));
                    }
                } catch (Throwable th) {
                    Logger3.errorFormat("PrefAct", "ELS", StringUtils2.describe(th));
                    // The failure branch touches the toast and the dialog, so it is posted to the
                    // UI thread instead of run here.
                    this.activity.runOnUiThread(new LocaleDownloadTask(this.activity, this.dialog, (byte) 1));
                }
                return;
            default:
                // Reached for every kind other than 0.
                Toaster.show(this.activity, ResHelper.getString(StringIds.permission_denied), 0, false);
                this.dialog.dismiss();
                return;
        }
    }
}
