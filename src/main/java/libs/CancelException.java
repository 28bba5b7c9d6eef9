package libs;

/**
 * Stops the reading of a file whose content breaks its format, so the reader gives up on it.
 */
public class CancelException extends RuntimeException {

    public CancelException(java.lang.String message) {
        super(message);
    }

    public CancelException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
