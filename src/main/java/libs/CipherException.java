package libs;

/**
 * A checked failure of a cipher or MAC: an unknown algorithm, a bad key or bad input.
 */
public class CipherException extends Exception {

    public CipherException(java.lang.String message) {
        super(message);
    }

    /** Wraps cause, keeping its message. */
    public CipherException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
