package libs;

/**
 * The AES block cipher (16-byte blocks), as {@link AesEngine}; the engine under the CBC, CFB, GCM and ECB ciphers and MACs built on it.
 */
public class CipherEngine extends AesEngine {

    public CipherEngine() {
    }

    /** The variant picks an implementation layout; every variant gives the same AES results. */
    public CipherEngine(byte variant) {
        super(variant);
    }
}
