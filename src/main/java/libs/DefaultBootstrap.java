/*
 * MultiSignatureSpi set up with a SignatureSpiBase, a ResolvedActivity and a KeyTypeHolder built
 * from the byte 4.
 */
package libs;

public class DefaultBootstrap extends MultiSignatureSpi {
    public DefaultBootstrap() {
        super(new SignatureSpiBase(), new ResolvedActivity(), new KeyTypeHolder((byte) 4));
    }
}
