package libs;

/**
 * SHA-256 digest under the name its deterministic DSA signature class uses; all work is done by
 * {@link Sha256Hash}.
 */
public class HashFunction extends Sha256Hash {
    public HashFunction() {
        super();
    }

    public HashFunction(HashFunction source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new HashFunction(this);
    }
}
