package libs;

/**
 * Thrown when the padding at the end of a decrypted block does not check out.
 */
public class PaddingException extends RuntimeException {

    public PaddingException(String message) {
        super(message);
    }
}
