package libs;

/**
 * A checked exception that its subclasses give a message, a cause or both.
 */
public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(java.lang.String message) {
        super(message);
    }

    public BaseException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
