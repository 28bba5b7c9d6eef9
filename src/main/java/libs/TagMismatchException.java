package libs;

/**
 * Thrown when an AEAD cipher's authentication tag does not match the data it decrypted.
 */
public class TagMismatchException extends IllegalStateException {

    public TagMismatchException(java.lang.String message) {
        super(message);
    }
}
