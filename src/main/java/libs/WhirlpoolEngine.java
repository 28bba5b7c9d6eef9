package libs;

import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * The Whirlpool hash engine.
 */
public final class WhirlpoolEngine extends BcDigestAdapter {

    public WhirlpoolEngine() {
        super(new WhirlpoolDigest());
    }

    /**
     * A copy of other's running state, which then hashes independently.
     */
    public WhirlpoolEngine(WhirlpoolEngine other) {
        super(new WhirlpoolDigest((WhirlpoolDigest) other.engine));
    }
}
