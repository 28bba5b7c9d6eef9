package libs;

/**
 * Reports a state that must not happen.
 */
public final class Alerts {
    /**
     * Throws an IllegalStateException with the message.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
