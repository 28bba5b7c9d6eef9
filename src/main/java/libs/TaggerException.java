package libs;

/**
 * No tag reader or writer could be made for a media file.
 */
public class TaggerException extends Exception {

    public TaggerException(java.lang.String message) {
        super(message);
    }

    public TaggerException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
