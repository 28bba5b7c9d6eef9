package libs;

/**
 * An XMP name or path given to the metadata API is not valid.
 */
public class XmpFormatException extends Exception {
    public XmpFormatException(String message) {
        super(message);
    }

    public XmpFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
