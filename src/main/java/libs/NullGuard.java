package libs;

/**
 * Stops when a required value is missing.
 */
public final class NullGuard {

    private NullGuard() {
    }

    /** Throws a {@link NullPointerException} with the message. */
    public static void fail(java.lang.String message) {
        throw new NullPointerException(message);
    }
}
