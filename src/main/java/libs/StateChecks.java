package libs;

/**
 * Refuses a call made in the wrong state (for example a write to a closed sink).
 */
public final class StateChecks {

    private StateChecks() {
    }

    /** Throws an IllegalStateException with {@code message}. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
