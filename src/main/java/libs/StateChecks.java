package libs;

/**
 * Fails an operation called in a state that doesn't allow it (a closed sink, a value too big);
 * the work is {@link Errors#fail(String)}'s.
 */
public final class StateChecks {
    private StateChecks() {
    }

    /** Throws an IllegalStateException with the message. */
    public static void fail(String message) {
        Errors.fail(message);
    }
}
