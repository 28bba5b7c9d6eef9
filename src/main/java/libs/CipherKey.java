package libs;

/**
 * Base of the asymmetric key parameters handed to ciphers, agreements and signers; it knows
 * whether it is the private or the public half of a key pair.
 */
public class CipherKey {
    /** True for the private half of a key pair. */
    public final boolean privateKey;

    public CipherKey(boolean privateKey) {
        this.privateKey = privateKey;
    }

    /** Whether this is the private half of a key pair. */
    public boolean isPrivate() {
        return this.privateKey;
    }
}
