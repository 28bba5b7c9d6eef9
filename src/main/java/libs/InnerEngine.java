package libs;

/**
 * The RIPEMD-160 digest (64-byte blocks).
 */
public class InnerEngine extends BcSizedDigest {

    public InnerEngine() {
        super(new org.bouncycastle.crypto.digests.RIPEMD160Digest());
    }
}
