package libs;

/**
 * Base of the library's IES ciphers with a block cipher: the {@link EncryptionEngine} and the
 * IV length in bytes (0 for none).
 */
public class CipherWrapperBase extends CipherSpiBase {
    public final EncryptionEngine engine;

    public CipherWrapperBase(EncryptionEngine engine) {
        this(engine, 0);
    }

    public CipherWrapperBase(EncryptionEngine engine, int ivLength) {
        super(engine, ivLength);
        this.engine = engine;
    }
}
