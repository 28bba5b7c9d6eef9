package libs;

/**
 * Ends a cancelled operation; same as {@link Cancellation}.
 */
public final class InterruptHelper {

    private InterruptHelper() {
    }

    /** Same as {@link Cancellation#abort()}. */
    public static void onCancelled() {
        Cancellation.abort();
    }
}
