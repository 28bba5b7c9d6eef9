package libs;

/**
 * Derives key bytes from a shared secret: set up with initDerivation, then generateBytes.
 */
public interface KeyDerivationFunction {
    void initDerivation(DigestParams params);

    /** Fills out[0..length) with derived bytes and returns length. */
    int generateBytes(int length, byte[] out);
}
