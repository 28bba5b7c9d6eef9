package libs;

/**
 * The data is not in the format its reader expects.
 */
public final class RiffException extends PngFormatException {

    public RiffException(String message, Throwable cause) {
        super(message, cause);
    }
}
