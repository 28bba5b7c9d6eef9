package libs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/** Looks up system services and calls them where the API level allows. */
public final class ServiceLookup {
    private ServiceLookup() {
    }

    /**
     * The fingerprint system service, or null where the device has no fingerprint hardware or the
     * API level lacks it.
     */
    public static Object findService(Context context) {
        if (Build.VERSION.SDK_INT >= 23
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return context.getSystemService(FingerprintManager.class);
        }
        return null;
    }

    /** Sets an exact wake-up alarm at the time (ms since the epoch) that also fires in doze mode. */
    public static void setAlarmCompat(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }
}
