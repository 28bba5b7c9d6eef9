package libs;

/**
 * Interruption helpers under the name some callers use; the work is {@link Preconditions}.
 */
public final class Interrupts {

    private Interrupts() {
    }

    /**
     * Stops the current task: its thread was interrupted.
     */
    public static void handle() {
        Preconditions.throwInterrupted();
    }
}
