package libs;

/**
 * A key (for a cipher or a MAC) could not be read or does not fit its algorithm.
 */
public class UnreadableKeyException extends Exception {

    public UnreadableKeyException(java.lang.String message) {
        super(message);
    }

    public UnreadableKeyException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
