package libs;

/**
 * An SSH session could not be opened or was closed while in use.
 */
public class SessionException extends java.io.IOException {
    public SessionException(java.lang.String message) {
        super(message);
    }

    public SessionException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
