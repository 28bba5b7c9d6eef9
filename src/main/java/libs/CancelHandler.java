package libs;

/**
 * Ends a cancelled operation; same as {@link Cancellation}.
 */
public final class CancelHandler {

    private CancelHandler() {
    }

    /** Same as {@link Cancellation#abort()}. */
    public static void onCancelled() {
        Cancellation.abort();
    }
}
