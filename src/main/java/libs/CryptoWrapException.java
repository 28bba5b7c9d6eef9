package libs;

/**
 * Checked exception. The two-argument form keeps the cause for getCause(); the one-argument form
 * leaves it null.
 */
public final class CryptoWrapException
        extends Exception {
    /**
     * Base constructor.
     *
     * @param message message describing the exception.
     */
    public CryptoWrapException(
            java.lang.String message) {
        super(message);
    }

    /**
     * Create a CryptoWrapException with the given message and underlying cause.
     *
     * @param message the message for this exception.
     * @param cause   the underlying cause of the exception.
     */
    public CryptoWrapException(
            java.lang.String message,
            Throwable cause) {
        super(message, cause);
    }
}
