package libs;

/**
 * SHA-224 message digest: the SHA-256 compression of {@link Sha256Hash} with the SHA-224 start
 * values, cut to 28 bytes of output.
 */
public class Sha224Hash extends Sha256Hash {
    public Sha224Hash() {
        super();
    }

    public Sha224Hash(Sha224Hash source) {
        super(source);
    }

    @Override
    public String getAlgorithm() {
        return "SHA-224";
    }

    @Override
    public int getDigestLength() {
        return 28;
    }

    @Override
    public void reset() {
        super.reset();
        int[] iv = {0xc1059ed8, 0x367cd507, 0x3070dd17, 0xf70e5939, 0xffc00b31, 0x68581511, 0x64f98fa7, 0xbefa4fa4};
        System.arraycopy(iv, 0, state, 0, 8);
    }

    @Override
    public ChainLink getNext() {
        return new Sha224Hash(this);
    }
}
