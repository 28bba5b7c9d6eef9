package libs;

/**
 * A private key could not be decrypted: the passphrase is wrong or missing.
 */
public class KeyDecryptException extends java.io.IOException {
    public KeyDecryptException(java.lang.String message) {
        super(message);
    }
}
