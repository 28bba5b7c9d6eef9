package libs;

/**
 * The AES block cipher (16-byte blocks), as {@link AesEngine}; the engine under the GMAC and CBC providers.
 */
public class CoreEngine extends AesEngine {

    public CoreEngine() {
    }

    /** The variant picks an implementation layout; every variant gives the same AES results. */
    public CoreEngine(byte variant) {
        super(variant);
    }
}
