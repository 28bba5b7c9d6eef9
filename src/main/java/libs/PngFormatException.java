package libs;

/**
 * A PNG file that breaks the format: no signature, a bad chunk length or a cut-off stream.
 */
public class PngFormatException extends Exception {

    public PngFormatException() {
        super();
    }

    public PngFormatException(java.lang.String message) {
        super(message);
    }

    public PngFormatException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
