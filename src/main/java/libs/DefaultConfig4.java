package libs;

public class DefaultConfig4 extends MultiSignatureSpi {
    /**
     * Passes the superclass AlgorithmIds.digestId, SizedDigest(224) and a Wrapper around RsaEngine.
     */
    public DefaultConfig4() {
        super(AlgorithmIds.digestId, new SizedDigest(224), new Wrapper(new RsaEngine()));
    }
}
