package libs;

/**
 * Tag or frame data that cannot be read as what it claims to be.
 */
public class InvalidDataException extends Exception {

    public InvalidDataException() {
        super();
    }

    public InvalidDataException(java.lang.String message) {
        super(message);
    }

    public InvalidDataException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
