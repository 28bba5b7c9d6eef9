package libs;

/**
 * The Keccak digest with an output of bitLength bits (224, 256, 288, 384 or 512).
 */
public class SizedHashDigest extends BcSizedDigest {

    public SizedHashDigest(int bitLength) {
        super(new org.bouncycastle.crypto.digests.KeccakDigest(bitLength));
    }
}
