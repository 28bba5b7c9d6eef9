package libs;

import org.bouncycastle.crypto.digests.TigerDigest;

/**
 * The Tiger hash engine.
 */
public final class TigerCore extends BcDigestAdapter {

    public TigerCore() {
        super(new TigerDigest());
    }

    /**
     * A copy of other's running state, which then hashes independently.
     */
    public TigerCore(TigerCore other) {
        super(new TigerDigest((TigerDigest) other.engine));
    }
}
