package libs;

/**
 * A media file's tags could not be written.
 */
public class TagWriteException extends Exception {

    public TagWriteException() {
        super();
    }

    public TagWriteException(java.lang.String message) {
        super(message);
    }

    public TagWriteException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
