package libs;

/**
 * A JCE cipher on one block cipher engine, without an IV: {@link CipherSpiBase} under the name
 * its subclasses use.
 */
public class EngineWrapper extends CipherSpiBase {
    public EngineWrapper(Object engine) {
        super(engine);
    }
}
