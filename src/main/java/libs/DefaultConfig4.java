package libs;

public class DefaultConfig4 extends MultiSignatureSpi {
    /**
     * Passes the superclass AlgorithmIds.digestId, SizedDigest(224) and a Wrapper around Codec3.
     */
    public DefaultConfig4() {
        super(AlgorithmIds.digestId, new SizedDigest(224), new Wrapper(new Codec3()));
    }
}
