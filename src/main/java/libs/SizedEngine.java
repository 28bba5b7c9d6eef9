package libs;

/**
 * SHA-512/t digest under the name its signature class uses; all work is done by
 * {@link SizedDigest}.
 */
public class SizedEngine extends SizedDigest {
    public SizedEngine(int bitLength) {
        super(bitLength);
    }

    public SizedEngine(SizedEngine source) {
        super(source);
    }

    @Override
    public ChainLink copy() {
        return new SizedEngine(this);
    }
}
