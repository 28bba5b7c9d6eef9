package libs;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;

/**
 * Tells the user which permissions were refused and offers the app's system settings page, where
 * they can be granted. Runs on its own thread, since it waits for the user's answer.
 */
public final class PermissionNoticeTask implements Runnable {
    public final BaseActivity activity;
    /** While set, the notice comes back next time; otherwise it is shown once. */
    public final boolean repeat;
    /** The refused permissions, as the notice lists them. */
    public final String permissions;
    /** The setting that holds "1" once the notice need not be shown again. */
    public final String settingKey;
    /** Closes the screen once the notice was answered. */
    public final boolean closeAfter;

    public PermissionNoticeTask(BaseActivity activity, boolean repeat, String permissions, String settingKey, boolean closeAfter) {
        this.activity = activity;
        this.repeat = repeat;
        this.permissions = permissions;
        this.settingKey = settingKey;
        this.closeAfter = closeAfter;
    }

    @Override
    public void run() {
        try {
            boolean openSettings = MessageDialog.confirm(activity, ResHelper.getString(StringResourceIds.access_denied),
                    permissions, null, null, null);
            if (!repeat) {
                AppImpl.settings.put(settingKey, "1");
            }
            if (openSettings) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", AppContext.packageName(), null));
                ViewUtils.startActivity(activity, intent, null);
            }
            if (closeAfter) {
                activity.runOnUiThread(activity::closeActivity);
            }
        } catch (Throwable th) {
            AppLog.error("BaseAct", "PERM_NOTICE", StringUtils2.stackTrace(th));
        }
    }
}
