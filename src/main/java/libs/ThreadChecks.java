package libs;

import java.util.concurrent.CancellationException;

/**
 * Checks of the calling thread at points where it matters.
 */
public final class ThreadChecks {
    /**
     * Stops work that would change a file when the calling thread has been interrupted.
     */
    public static void check() {
        if (Thread.currentThread().isInterrupted()) {
            throw new CancellationException("interrupted before writing");
        }
    }

    /** Called where the caller must not hold the lock it is about to wait for. */
    public static void onLockHeld() {
        throw new AssertionError("Thread " + Thread.currentThread().getName() + " must not hold the lock here");
    }

    /** Notes that a search was given up because its thread was interrupted. */
    public static void onInterrupted() {
        AppLog.debugTagged("ThreadChecks", Thread.currentThread().getName() + " interrupted");
    }
}
