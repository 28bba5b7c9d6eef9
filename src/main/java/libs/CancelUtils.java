package libs;

/**
 * Ends a cancelled operation; same as {@link Cancellation}.
 */
public final class CancelUtils {

    private CancelUtils() {
    }

    /** Same as {@link Cancellation#abort()}. */
    public static void throwCancelled() {
        Cancellation.abort();
    }
}
