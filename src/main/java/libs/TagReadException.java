package libs;

/**
 * A media file's tags could not be read.
 */
public class TagReadException extends Exception {

    public TagReadException() {
        super();
    }

    public TagReadException(java.lang.String message) {
        super(message);
    }

    public TagReadException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
