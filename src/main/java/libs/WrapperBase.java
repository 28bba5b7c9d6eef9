package libs;

/**
 * A JCE key-wrap cipher on one wrap engine: {@link CipherSpiBase} with a {@link WrapEngine} as
 * its engine.
 */
public class WrapperBase extends CipherSpiBase {
    public WrapperBase(WrapEngine engine) {
        super(engine);
    }
}
