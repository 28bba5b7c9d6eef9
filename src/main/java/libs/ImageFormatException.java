package libs;

/**
 * The data is not in the format its reader expects.
 */
public final class ImageFormatException extends Exception {

    public ImageFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
