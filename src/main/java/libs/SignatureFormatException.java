package libs;

/**
 * An APK signature block is malformed.
 */
public class SignatureFormatException extends Exception {
    public SignatureFormatException(String message) {
        super(message);
    }

    public SignatureFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
