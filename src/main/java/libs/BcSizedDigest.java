package libs;

import org.bouncycastle.crypto.ExtendedDigest;

/**
 * A digest with its internal block length (as HMAC needs it), whose hashing is done by a
 * BouncyCastle digest.
 */
public class BcSizedDigest extends BcDigestAdapter implements BlockSizedDigest {

    public BcSizedDigest(ExtendedDigest engine) {
        super(engine);
    }

    /** The digest's internal block length in bytes. */
    @Override
    public int getSize() {
        return ((ExtendedDigest) this.engine).getByteLength();
    }
}
