package libs;

/**
 * The AES block cipher (16-byte blocks), as {@link AesEngine}; the engine under the GMAC, CBC
 * and PBE ciphers built on it.
 */
public class Bit extends AesEngine {

    public Bit() {
    }

    /** The variant picks an implementation layout; every variant gives the same AES results. */
    public Bit(byte variant) {
        super(variant);
    }
}
