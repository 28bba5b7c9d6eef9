/*
 * Runnable that performs one activity action chosen by a byte code: ask for the notification
 * permission, open the app's notification settings, apply window insets, or show a toast. Code 1
 * reposts code 2 onto the UI thread, and code 2 builds and launches the settings intent, logging
 * any failure.
 */
package libs;

import android.content.Intent;
import com.fenbemex.activities.BaseActivity;

public final class UiAction implements Runnable {
  public final byte action;
  public final BaseActivity activity;

  public UiAction(BaseActivity baseActivity, byte b) {
    this.action = b;
    this.activity = baseActivity;
  }

  @Override
  public final void run() {
    BaseActivity baseActivity = this.activity;
    switch (this.action) {
      case 0:
        baseActivity.requestPermissionIfNeeded("android.permission.POST_NOTIFICATIONS");
        return;
      case 1:
        try {
          // The throwable from posting is dropped without logging.
          baseActivity.runOnUiThread(new UiAction(baseActivity, (byte) 2));
          return;
        } catch (Throwable th) {
          return;
        }
      case 2:
        try {
          Intent intent = new Intent();
          if (FeatureFlags.isOreoOrLater()) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
          } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
          }
          // On Oreo or later the package goes in the platform extra; older releases get
          // app_package and app_uid instead.
          if (FeatureFlags.isOreoOrLater()) {
            intent.putExtra("android.provider.extra.APP_PACKAGE", AppContext.getPackageName());
          } else {
            intent.putExtra("app_package", AppContext.getPackageName());
            intent.putExtra("app_uid", AppContext.uid);
          }
          // Request code 122 identifies the result when the settings screen returns.
          ViewUtils.startActivityForResult(baseActivity, intent, 122);
          return;
        } catch (Throwable th2) {
          AppLog.log("BaseAct", "ONS", StringUtils2.describe(th2));
          return;
        }
      case 3:
        baseActivity.applyWindowInsets();
        return;
      case 4:
        Toaster.show(baseActivity, StringResourceIds.not_found, 0, false);
        return;
      case 5:
        Toaster.show(baseActivity, StringResourceIds.failed, 0, false);
        return;
      // Unknown codes show the same failure toast as code 5.
      default:
        Toaster.show(baseActivity, StringResourceIds.failed, 0, false);
        return;
    }
  }
}
