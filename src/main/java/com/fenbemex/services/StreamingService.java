/*
 * Holds wake and Wi-Fi locks and a foreground notification while streaming, and releases them when
 * the service is destroyed or its own stop action arrives. A static running flag makes setup
 * happen once per run; onCreate and onDestroy clear it. The notification's stop button sends an
 * intent back to this service.
 */
package com.fenbemex.services;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.fenbemex.silver.R;

import libs.AppLog;
import libs.BaseService;
import libs.ErrorUtils;
import libs.LockManager;
import libs.NotificationAction;
import libs.NotificationHelper;
import libs.ResHelper;
import libs.VersionUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StreamingService extends BaseService {

    /**
     * Static, so it is shared across instances; set on the first start command and cleared on
     * create and destroy.
     */
    public static boolean running = false;

    /**
     * @see libs.BaseService#onCreate()
     */
    @Override
    public void onCreate() {
        running = false;
        super.onCreate();
    }

    /**
     * @see libs.BaseService#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Same id passed to startForeground below, so this removes that notification.
        NotificationHelper.cancel(132471);
        LockManager.releaseWakeLock("StreamingService");
        LockManager.releaseWifiLock("StreamingService");
        super.onDestroy();
        running = false;
    }

    /**
     * @see libs.BaseService#onStartCommand(android.content.Intent)
     */
    @Override
    public int onStartCommand(Intent intent) {

        // This action comes from the stop button built below, which targets this same service.
        if ("action_thread_stop".equals(intent.getAction())) {
            NotificationHelper.cancel(132471);
            BaseService.stop(StreamingService.class);
            return START_NOT_STICKY;
        }

        // Later start commands while running skip setup, so the locks are not acquired twice.
        if (!running) {
            running = true;
            LockManager.acquireWakeLock("StreamingService");
            LockManager.acquireWifiLock("StreamingService");

            try {
                String title = ResHelper.getString(R.string.streaming);

                Object nb = NotificationHelper.create(this, R.drawable.notification_mix, null, null, title, false, true, false, null, 0, false, false);

                if (VersionUtils.isNewApi()) {
                    Intent intent2 = new Intent(this, StreamingService.class);
                    intent2.setAction("action_thread_stop");
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across
                    // starts.
                    NotificationHelper.addAction(nb, new NotificationAction(R.drawable.ntf_stop, ResHelper.formatString(R.string.stop_x, ""), PendingIntent.getService(this, 0, intent2, (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))));
                    NotificationHelper.setText(nb, title);
                }

                NotificationHelper.startForeground(this, 132471, nb);
            } catch (Throwable th) {
                // On failure, running stays true and the locks stay held until onDestroy.
                AppLog.error("SERVERS", ErrorUtils.getStackTrace(th));
            }
        }
        return START_NOT_STICKY;
    }

}
