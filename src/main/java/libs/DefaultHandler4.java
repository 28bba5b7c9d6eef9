package libs;

/**
 * Each instance pairs the default algorithm with a new Sha224Hash and a wrapped RsaEngine.
 */
public class DefaultHandler4 extends MultiSignatureSpi {
    public DefaultHandler4() {
        super(Algorithms.defaultAlgorithm, new Sha224Hash(), new Wrapper(new RsaEngine()));
    }
}
