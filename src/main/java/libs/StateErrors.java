package libs;

/**
 * Reports an object in the wrong state for a call.
 */
public final class StateErrors {
    /**
     * Throws an IllegalStateException with the message.
     */
    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
