package libs;

/**
 * The media file's format has no tags the tag editor can handle.
 */
public class TagUnsupportedException extends Exception {

    public TagUnsupportedException() {
        super();
    }

    public TagUnsupportedException(java.lang.String message) {
        super(message);
    }

    public TagUnsupportedException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
