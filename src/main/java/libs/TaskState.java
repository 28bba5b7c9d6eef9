package libs;

import java.util.concurrent.CancellationException;

/**
 * State shared by the running file operations.
 */
public final class TaskState {
    /** Set while a file operation is writing, so media store clean-up waits for it. */
    public static volatile boolean busy;

    /**
     * Ends the current operation when its thread was interrupted (cancelled by the user).
     */
    public static void checkCancelled() {
        if (Thread.currentThread().isInterrupted()) {
            throw new CancellationException("Operation cancelled");
        }
    }
}
