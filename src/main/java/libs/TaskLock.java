package libs;

/**
 * Keeps the device awake while a tagged task runs; hands on to {@link TaskLocks}.
 */
public final class TaskLock {

    private TaskLock() {
    }

    /** Takes the tag's wake lock. */
    public static void acquire(String tag) { TaskLocks.acquire(tag); }

    /** Lets go of the tag's wake lock, if held. */
    public static void release(String tag) { TaskLocks.release(tag); }
}
