package libs;

/**
 * The SHA-3 digest with an output of bitLength bits (224, 256, 384 or 512).
 */
public class StringLruStorage extends BcSizedDigest {

    public StringLruStorage(int bitLength) {
        super(new org.bouncycastle.crypto.digests.SHA3Digest(bitLength));
    }
}
