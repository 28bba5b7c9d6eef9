/*
 * Wraps a KeccakBase of the requested bit size as the digest of an AbstractDigest named by its
 * algorithm.
 */
package libs;

/**
 * Digest whose internal state is copied when it is cloned.
 */
public class CloneableWrapper extends AbstractDigest implements Cloneable {

    public CloneableWrapper(int bitSize) {
        this(new KeccakBase(bitSize));
    }

    private CloneableWrapper(KeccakBase base) {
        super(base.getAlgorithm());
        digest = base;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        AbstractDigest cloneableWrapper;
        cloneableWrapper = (AbstractDigest) super.clone();
        // Giving the clone its own KeccakBase copy lets clone and original take further input
        // independently.
        cloneableWrapper.digest = new KeccakBase((KeccakBase) digest);
        return cloneableWrapper;
    }
}
