package libs;

/**
 * Base of the library's IES ciphers: a cipher whose engine is an {@link EncryptionEngine}.
 */
public class CompositeCipherBase extends CipherSpiBase {
    public final EncryptionEngine engine;

    public CompositeCipherBase(EncryptionEngine engine) {
        super(engine);
        this.engine = engine;
    }
}
