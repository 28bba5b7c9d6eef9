package libs;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.util.HashMap;

/**
 * Keeps the device awake while a long task runs. Each tag has its own partial wake lock
 * (acquire/release) and Wi-Fi lock (acquireExtra/releaseExtra), so tasks that end at different
 * times do not release each other's locks. Locks are not reference counted: one release undoes
 * any number of acquires under the same tag.
 */
public final class TaskLocks {
    public static final HashMap wakeLocks = new HashMap();
    public static final HashMap wifiLocks = new HashMap();

    private TaskLocks() {
    }

    /** Takes the tag's wake lock so the CPU keeps running with the screen off. */
    public static void acquire(String tag) {
        synchronized (wakeLocks) {
            try {
                PowerManager.WakeLock lock = (PowerManager.WakeLock) wakeLocks.get(tag);
                if (lock == null) {
                    PowerManager pm = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
                    lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fenbemex:" + tag);
                    lock.setReferenceCounted(false);
                    wakeLocks.put(tag, lock);
                }
                lock.acquire();
            } catch (Throwable e) {
                AppLog.errorTagged("TaskLocks", tag + " > " + e);
            }
        }
    }

    /** Takes the tag's Wi-Fi lock so network transfers go on with the screen off. */
    public static void acquireExtra(String tag) {
        synchronized (wifiLocks) {
            try {
                WifiManager.WifiLock lock = (WifiManager.WifiLock) wifiLocks.get(tag);
                if (lock == null) {
                    WifiManager wm = (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    lock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "fenbemex:" + tag);
                    lock.setReferenceCounted(false);
                    wifiLocks.put(tag, lock);
                }
                lock.acquire();
            } catch (Throwable e) {
                AppLog.errorTagged("TaskLocks", tag + " > " + e);
            }
        }
    }

    /** Lets go of the tag's wake lock, if held. */
    public static void release(String tag) {
        synchronized (wakeLocks) {
            PowerManager.WakeLock lock = (PowerManager.WakeLock) wakeLocks.get(tag);
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    /** Lets go of the tag's Wi-Fi lock, if held. */
    public static void releaseExtra(String tag) {
        synchronized (wifiLocks) {
            WifiManager.WifiLock lock = (WifiManager.WifiLock) wifiLocks.get(tag);
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }
}
