package libs;

/**
 * The AES block cipher (16-byte blocks), as {@link AesEngine}; the engine of a JCE cipher.
 */
public class CipherVariant extends AesEngine {

    public CipherVariant() {
    }

    /** The variant picks an implementation layout; every variant gives the same AES results. */
    public CipherVariant(byte variant) {
        super(variant);
    }
}
