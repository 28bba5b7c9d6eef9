/*
 * Builds a MultiSignatureSpi from a Digest, a ResolvedActivity and key-type holder 4.
 */
package libs;

public class DefaultPipeline6 extends MultiSignatureSpi {
    public DefaultPipeline6() {
        super(new Digest(), new ResolvedActivity(), new KeyTypeHolder((byte) 4));
    }
}
