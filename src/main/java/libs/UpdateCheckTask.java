package libs;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.fenbemex.activities.PreferenceActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the app's site for the build number of the latest release (a plain number) and compares
 * it with the installed one. A newer build is announced by a notification that opens the download
 * page, when notify is set; a user's own check also hears "done" when nothing newer exists, and
 * "failed" when the site cannot be read. The in-progress flag is cleared at the end in any case.
 */
public final class UpdateCheckTask implements Runnable {
    public static final String VERSION_URL = "https://app.example/version";
    public static final String DOWNLOAD_URL = "https://app.example/latest";

    public final boolean userRequested;
    public final boolean notify;

    public UpdateCheckTask(boolean userRequested, boolean notify) {
        this.userRequested = userRequested;
        this.notify = notify;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(VERSION_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(FeatureFlags.readBounded(in, 64, 0L, true), "UTF-8").trim();
            } finally {
                connection.disconnect();
            }
            long latest = Long.parseLong(text);
            long installed = PackageHelper.getVersionCode(PackageHelper.getPackageInfo(0, AppContext.packageName()));
            if (latest > installed) {
                if (notify || userRequested) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
                    PendingIntent pending = PendingIntent.getActivity(AppContext.context, 0, intent, ViewUtils.pendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
                    NotificationHelper.showNotification(AppContext.context, pending, ResHelper.getString(StringResourceIds.update), "B" + latest, true, false, DrawableIds.notification_mix, 132480, true);
                }
            } else if (userRequested) {
                Toaster.show(StringResourceIds.done);
            }
        } catch (Throwable e) {
            AppLog.errorFormat("UPDATE", "CHECK", StringUtils2.errorMessage(e));
            if (userRequested) {
                Toaster.show(StringResourceIds.failed);
            }
        } finally {
            PreferenceActivity.updateInProgress = false;
        }
    }
}
