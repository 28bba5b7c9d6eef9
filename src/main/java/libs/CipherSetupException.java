package libs;

/**
 * Setting up a cipher from a password failed: bad key material, key size or IV length.
 */
public class CipherSetupException extends Exception {
    public CipherSetupException(String message) {
        super(message);
    }

    public CipherSetupException(Throwable cause) {
        super(cause);
    }
}
