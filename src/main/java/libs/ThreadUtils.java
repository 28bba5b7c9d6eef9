package libs;

/** Checks on threads. */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** Whether the thread has been asked to stop; the flag stays set. */
    public static boolean isInterrupted(Thread thread) {
        return thread.isInterrupted();
    }
}
