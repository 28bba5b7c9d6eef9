package libs;

/**
 * Derives key bytes from a shared secret: set up with initDerivation, then generateBytes.
 */
public interface KeyDerivationFunction extends ByteStreamGenerator {
    void initDerivation(DigestParams params);
}
