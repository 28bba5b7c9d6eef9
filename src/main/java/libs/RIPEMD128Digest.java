package libs;

/**
 * The RIPEMD-128 hash engine.
 */
public final class RIPEMD128Digest extends BcDigestAdapter {

    public RIPEMD128Digest() {
        super(new org.bouncycastle.crypto.digests.RIPEMD128Digest());
    }

    /**
     * A copy of other's running state, which then hashes independently.
     */
    public RIPEMD128Digest(RIPEMD128Digest other) {
        super(new org.bouncycastle.crypto.digests.RIPEMD128Digest((org.bouncycastle.crypto.digests.RIPEMD128Digest) other.engine));
    }
}
