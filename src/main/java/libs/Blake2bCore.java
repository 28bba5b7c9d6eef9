package libs;

import org.bouncycastle.crypto.digests.Blake2bDigest;

/**
 * The BLAKE2b hash engine, unkeyed, with a digest of the given number of bits.
 */
public final class Blake2bCore extends BcDigestAdapter {

    public Blake2bCore(int digestBits) {
        super(new Blake2bDigest(digestBits));
    }

    /**
     * A copy of other's running state, which then hashes independently.
     */
    public Blake2bCore(Blake2bCore other) {
        super(new Blake2bDigest((Blake2bDigest) other.engine));
    }
}
