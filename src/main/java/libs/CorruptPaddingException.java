package libs;

/**
 * Thrown when the padding of a decrypted block is not well formed.
 */
public final class CorruptPaddingException extends Exception {
    public CorruptPaddingException(String message) {
        super(message);
    }
}
