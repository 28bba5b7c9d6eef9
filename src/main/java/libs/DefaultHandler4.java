package libs;

/**
 * Each instance pairs the default algorithm with a new Sha224Digest2 and a wrapped RsaEngine.
 */
public class DefaultHandler4 extends MultiSignatureSpi {
    public DefaultHandler4() {
        super(Algorithms.defaultAlgorithm, new Sha224Digest2(), new Wrapper(new RsaEngine()));
    }
}
