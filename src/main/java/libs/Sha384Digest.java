package libs;

/**
 * SHA-384 message digest: the SHA-512 compression of {@link Sha2LongDigest} with the SHA-384
 * start values, cut to 48 bytes of output.
 */
public class Sha384Digest extends Sha2LongDigest {
    public Sha384Digest() {
        super();
    }

    public Sha384Digest(Sha384Digest source) {
        super(source);
    }

    @Override
    public String getAlgorithmName() {
        return "SHA-384";
    }

    @Override
    public int getDigestSize() {
        return 48;
    }

    @Override
    public int doFinal(int offset, byte[] out) {
        finish();
        BytePacking.longToBigEndian(hash0, offset, out);
        BytePacking.longToBigEndian(hash1, offset + 8, out);
        BytePacking.longToBigEndian(hash2, offset + 16, out);
        BytePacking.longToBigEndian(hash3, offset + 24, out);
        BytePacking.longToBigEndian(hash4, offset + 32, out);
        BytePacking.longToBigEndian(hash5, offset + 40, out);
        reset();
        return 48;
    }

    @Override
    public ChainLink copy() {
        return new Sha384Digest(this);
    }

    @Override
    public void copyIn(ChainLink other) {
        copyState((Sha384Digest) other);
    }

    @Override
    public void reset() {
        super.reset();
        hash0 = 0xcbbb9d5dc1059ed8L;
        hash1 = 0x629a292a367cd507L;
        hash2 = 0x9159015a3070dd17L;
        hash3 = 0x152fecd8f70e5939L;
        hash4 = 0x67332667ffc00b31L;
        hash5 = 0x8eb44a8768581511L;
        hash6 = 0xdb0c2e0d64f98fa7L;
        hash7 = 0x47b5481dbefa4fa4L;
    }
}
