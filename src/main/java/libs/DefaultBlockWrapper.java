/*
 * Binds the base signer to an RsaEngine, passing null and true.
 */
package libs;

public class DefaultBlockWrapper extends BaseSigner {
    public DefaultBlockWrapper() {
        super(new RsaEngine(), null, true);
    }
}
