package libs;

import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * The MD5 hash engine.
 */
public final class Md5Engine extends BcDigestAdapter {

    public Md5Engine() {
        super(new MD5Digest());
    }

    /**
     * A copy of other's running state, which then hashes independently.
     */
    public Md5Engine(Md5Engine other) {
        super(new MD5Digest((MD5Digest) other.engine));
    }
}
