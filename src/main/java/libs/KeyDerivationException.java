package libs;

/**
 * Deriving key material from a password failed.
 */
public class KeyDerivationException extends Exception {
    public KeyDerivationException(String message) {
        super(message);
    }

    public KeyDerivationException(Throwable cause) {
        super(cause);
    }
}
