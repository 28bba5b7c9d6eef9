package libs;

/**
 * The AES block cipher (16-byte blocks), as {@link AesEngine}; the engine of the IES cipher with AES.
 */
public class BitValue extends AesEngine {

    public BitValue() {
    }

    /** The variant picks an implementation layout; every variant gives the same AES results. */
    public BitValue(byte variant) {
        super(variant);
    }
}
