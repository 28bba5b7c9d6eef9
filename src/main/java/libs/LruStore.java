package libs;

/**
 * The Skein digest with a state and an output of bitLength bits (256, 512 or 1024).
 */
public class LruStore extends BcSizedDigest {

    public LruStore(int bitLength) {
        super(new org.bouncycastle.crypto.digests.SkeinDigest(bitLength, bitLength));
    }
}
