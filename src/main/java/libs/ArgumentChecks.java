package libs;

/**
 * Rejects bad arguments.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    /** Throws {@link IllegalArgumentException} with {@code message}. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
