package libs;

/**
 * SHA-512/t message digest (FIPS 180-4 5.3.6): the SHA-512 compression with start values made
 * from the name "SHA-512/t", output cut to t bits. t is a multiple of 8, below 512 and not 384.
 */
public class SizedDigest extends Sha2LongDigest {
    /** Output length in bytes. */
    public final int digestLength;
    public long iv0, iv1, iv2, iv3, iv4, iv5, iv6, iv7;

    public SizedDigest(int bitLength) {
        if (bitLength >= 512) {
            throw new IllegalArgumentException("bitLength cannot be >= 512");
        }
        if (bitLength % 8 != 0) {
            throw new IllegalArgumentException("bitLength needs to be a multiple of 8");
        }
        if (bitLength == 384) {
            throw new IllegalArgumentException("bitLength cannot be 384 use SHA384 instead");
        }
        this.digestLength = bitLength / 8;
        makeStartValues(bitLength);
        reset();
    }

    public SizedDigest(SizedDigest source) {
        super(source);
        this.digestLength = source.digestLength;
        copyIn(source);
    }

    /**
     * Hashes "SHA-512/t" from the SHA-512 start values XORed with 0xa5a5..., as the standard
     * defines, and keeps the state as this digest's start values.
     */
    private void makeStartValues(int bitLength) {
        hash0 = 0x6a09e667f3bcc908L ^ 0xa5a5a5a5a5a5a5a5L;
        hash1 = 0xbb67ae8584caa73bL ^ 0xa5a5a5a5a5a5a5a5L;
        hash2 = 0x3c6ef372fe94f82bL ^ 0xa5a5a5a5a5a5a5a5L;
        hash3 = 0xa54ff53a5f1d36f1L ^ 0xa5a5a5a5a5a5a5a5L;
        hash4 = 0x510e527fade682d1L ^ 0xa5a5a5a5a5a5a5a5L;
        hash5 = 0x9b05688c2b3e6c1fL ^ 0xa5a5a5a5a5a5a5a5L;
        hash6 = 0x1f83d9abfb41bd6bL ^ 0xa5a5a5a5a5a5a5a5L;
        hash7 = 0x5be0cd19137e2179L ^ 0xa5a5a5a5a5a5a5a5L;
        byte[] name = ("SHA-512/" + bitLength).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        update(name, 0, name.length);
        finish();
        iv0 = hash0;
        iv1 = hash1;
        iv2 = hash2;
        iv3 = hash3;
        iv4 = hash4;
        iv5 = hash5;
        iv6 = hash6;
        iv7 = hash7;
    }

    @Override
    public String getAlgorithmName() {
        return "SHA-512/" + (digestLength * 8);
    }

    @Override
    public int getDigestSize() {
        return digestLength;
    }

    @Override
    public int doFinal(int offset, byte[] out) {
        finish();
        long[] state = {hash0, hash1, hash2, hash3, hash4, hash5, hash6, hash7};
        byte[] full = new byte[64];
        for (int i = 0; i < 8; i++) {
            BytePacking.longToBigEndian(state[i], i * 8, full);
        }
        System.arraycopy(full, 0, out, offset, digestLength);
        reset();
        return digestLength;
    }

    @Override
    public ChainLink copy() {
        return new SizedDigest(this);
    }

    @Override
    public void copyIn(ChainLink other) {
        SizedDigest source = (SizedDigest) other;
        if (source.digestLength != digestLength) {
            throw new IllegalArgumentException("digestLength inappropriate in other");
        }
        copyState(source);
        iv0 = source.iv0;
        iv1 = source.iv1;
        iv2 = source.iv2;
        iv3 = source.iv3;
        iv4 = source.iv4;
        iv5 = source.iv5;
        iv6 = source.iv6;
        iv7 = source.iv7;
    }

    @Override
    public void reset() {
        super.reset();
        hash0 = iv0;
        hash1 = iv1;
        hash2 = iv2;
        hash3 = iv3;
        hash4 = iv4;
        hash5 = iv5;
        hash6 = iv6;
        hash7 = iv7;
    }
}
