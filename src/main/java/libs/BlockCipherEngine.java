package libs;

/**
 * The AES block cipher (16-byte blocks), as {@link AesEngine}; the engine under the AES-GCM ciphers and the OFB MAC.
 */
public class BlockCipherEngine extends AesEngine {

    public BlockCipherEngine() {
    }

    /** The variant picks an implementation layout; every variant gives the same AES results. */
    public BlockCipherEngine(byte variant) {
        super(variant);
    }
}
