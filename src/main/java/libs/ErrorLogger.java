package libs;

/**
 * Stops cancelled work: the task was cancelled or its thread interrupted.
 */
public class ErrorLogger {
    /**
     * Throws a MiInterruptedException, so the work stops here.
     */
    public static void abort() {
        Preconditions.throwInterrupted();
    }

    // Other name of abort.
    public static void logCancelled() { abort(); }
}
