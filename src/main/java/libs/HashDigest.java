package libs;

/**
 * The SHA-256 digest (64-byte blocks).
 */
public class HashDigest extends BcSizedDigest {

    public HashDigest() {
        super(new org.bouncycastle.crypto.digests.SHA256Digest());
    }
}
