package libs;

/**
 * The AES block cipher (16-byte blocks), as {@link AesEngine}; the engine of the JCE cipher
 * {@link DefaultBitEngine}.
 */
public class BitEngine extends AesEngine {
    /** The variant picks an implementation layout; every variant gives the same AES results. */
    public BitEngine(byte variant) {
        super(variant);
    }
}
