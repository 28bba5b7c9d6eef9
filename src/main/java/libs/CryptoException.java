package libs;

/**
 * Checked exception holding only a message; callers must catch or declare it.
 */
public final class CryptoException extends Exception {

    /**
     * Construct the exception with the given message.
     *
     * @param message the message to use for the exception.
     */
    public CryptoException(
            java.lang.String message) {
        super(message);
    }

    /**
     * Construct the exception with the given message and cause.
     */
    public CryptoException(Throwable cause) {
        super(cause);
    }

    public CryptoException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
