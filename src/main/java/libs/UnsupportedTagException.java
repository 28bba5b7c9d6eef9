package libs;

/**
 * A tag in a version or form the tag reader does not handle.
 */
public class UnsupportedTagException extends Exception {

    public UnsupportedTagException() {
        super();
    }

    public UnsupportedTagException(java.lang.String message) {
        super(message);
    }

    public UnsupportedTagException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
