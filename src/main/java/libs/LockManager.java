package libs;

/** The wake and Wi-Fi locks of the streaming service under a tag; see {@link TaskLocks}. */
public final class LockManager {

    private LockManager() {
    }

    public static void acquireWakeLock(String tag) { TaskLocks.acquire(tag); }

    public static void acquireWifiLock(String tag) { TaskLocks.acquireExtra(tag); }

    public static void releaseWakeLock(String tag) { TaskLocks.release(tag); }

    public static void releaseWifiLock(String tag) { TaskLocks.releaseExtra(tag); }
}
