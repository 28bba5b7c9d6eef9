package libs;

/**
 * BaseKeyGenerator for Poly1305-Twofish, given fixed size and a SecretKeyGenerator.
 */
public class Poly1305TwofishCipher
        extends BaseKeyGenerator {
    public Poly1305TwofishCipher() {
        super("Poly1305-Twofish", 256, new SecretKeyGenerator((byte) 1));
    }
}
