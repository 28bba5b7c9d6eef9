package libs;

/**
 * SHA-1 message digest (FIPS 180-4): 160-bit output, 64-byte blocks.
 */
public class Digest extends BlockDigest {
    public int h1;
    public int h2;
    public int h3;
    public int h4;
    public int h5;
    /** The 80-word message schedule; the first 16 words are filled from the input. */
    public final int[] words = new int[80];
    public int wordCount;

    public Digest() {
        reset();
    }

    /**
     * Copy constructor: the new digest continues from the state of source.
     */
    public Digest(Digest source) {
        super(source);
        copyState(source);
    }

    public final void copyState(Digest other) {
        copyFrom(other);
        h1 = other.h1;
        h2 = other.h2;
        h3 = other.h3;
        h4 = other.h4;
        h5 = other.h5;
        System.arraycopy(other.words, 0, words, 0, other.words.length);
        wordCount = other.wordCount;
    }

    @Override
    public String getAlgorithm() {
        return "SHA-1";
    }

    @Override
    public int getDigestLength() {
        return 20;
    }

    @Override
    public void compressBlock(int offset, byte[] input) {
        words[wordCount++] = BytePacking.bigEndianToInt(input, offset);
        if (wordCount == 16) {
            finalizeDigest();
        }
    }

    @Override
    public void processLength(long bitLength) {
        if (wordCount > 14) {
            finalizeDigest();
        }
        words[14] = (int) (bitLength >>> 32);
        words[15] = (int) bitLength;
    }

    @Override
    public int doFinal(int outOff, byte[] out) {
        finish();
        BytePacking.intToBigEndian(h1, outOff, out);
        BytePacking.intToBigEndian(h2, outOff + 4, out);
        BytePacking.intToBigEndian(h3, outOff + 8, out);
        BytePacking.intToBigEndian(h4, outOff + 12, out);
        BytePacking.intToBigEndian(h5, outOff + 16, out);
        reset();
        return 20;
    }

    @Override
    public void reset() {
        super.reset();
        h1 = 0x67452301;
        h2 = 0xefcdab89;
        h3 = 0x98badcfe;
        h4 = 0x10325476;
        h5 = 0xc3d2e1f0;
        wordCount = 0;
        java.util.Arrays.fill(words, 0);
    }

    /**
     * Runs the 80 rounds over the 16 buffered words and adds the result to the state.
     */
    @Override
    public void finalizeDigest() {
        for (int i = 16; i < 80; i++) {
            int t = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
            words[i] = t << 1 | t >>> 31;
        }
        int a = h1, b = h2, c = h3, d = h4, e = h5;
        for (int i = 0; i < 80; i++) {
            int f;
            int k;
            if (i < 20) {
                f = (b & c) | (~b & d);
                k = 0x5a827999;
            } else if (i < 40) {
                f = b ^ c ^ d;
                k = 0x6ed9eba1;
            } else if (i < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8f1bbcdc;
            } else {
                f = b ^ c ^ d;
                k = 0xca62c1d6;
            }
            int t = (a << 5 | a >>> 27) + f + e + k + words[i];
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        h1 += a;
        h2 += b;
        h3 += c;
        h4 += d;
        h5 += e;
        wordCount = 0;
        java.util.Arrays.fill(words, 0, 16, 0);
    }

    @Override
    public ChainLink getNext() {
        return new Digest(this);
    }

    @Override
    public void setNext(ChainLink other) {
        copyState((Digest) other);
    }
}
