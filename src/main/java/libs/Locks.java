package libs;

/**
 * The wake and Wi-Fi locks a server holds under its tag; see {@link LockManager}.
 */
public final class Locks {

    private Locks() {
    }

    public static void acquireWakeLock(java.lang.String tag) {
        LockManager.acquireWakeLock(tag);
    }

    public static void acquireWifiLock(java.lang.String tag) {
        LockManager.acquireWifiLock(tag);
    }

    public static void releaseWakeLock(java.lang.String tag) {
        LockManager.releaseWakeLock(tag);
    }

    public static void releaseWifiLock(java.lang.String tag) {
        LockManager.releaseWifiLock(tag);
    }
}
