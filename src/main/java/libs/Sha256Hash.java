package libs;

/**
 * SHA-256 message digest (FIPS 180-4): 256-bit output, 64-byte blocks. {@link Sha224Hash}
 * reuses the compression with its own start values and a shorter output.
 */
public class Sha256Hash extends BlockDigest {
    /** The 64 round constants. */
    public static final int[] K = {
            0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
            0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
            0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
            0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
            0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
            0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
            0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
            0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
    };

    /** The eight state words. */
    public final int[] state = new int[8];
    /** The 64-word message schedule; the first 16 words are filled from the input. */
    public final int[] words = new int[64];
    public int wordCount;

    public Sha256Hash() {
        reset();
    }

    public Sha256Hash(Sha256Hash source) {
        super(source);
        copyState(source);
    }

    public final void copyState(Sha256Hash other) {
        copyFrom(other);
        System.arraycopy(other.state, 0, state, 0, 8);
        System.arraycopy(other.words, 0, words, 0, other.words.length);
        wordCount = other.wordCount;
    }

    @Override
    public String getAlgorithm() {
        return "SHA-256";
    }

    @Override
    public int getDigestLength() {
        return 32;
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

    /**
     * Writes the first getDigestLength() bytes of the state, big-endian, then resets.
     */
    @Override
    public int doFinal(int outOff, byte[] out) {
        finish();
        int length = getDigestLength();
        for (int i = 0; i < length / 4; i++) {
            BytePacking.intToBigEndian(state[i], outOff + 4 * i, out);
        }
        reset();
        return length;
    }

    @Override
    public void reset() {
        super.reset();
        int[] iv = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
        System.arraycopy(iv, 0, state, 0, 8);
        wordCount = 0;
        java.util.Arrays.fill(words, 0);
    }

    @Override
    public void finalizeDigest() {
        for (int t = 16; t < 64; t++) {
            int x = words[t - 2];
            int y = words[t - 15];
            int s1 = Integer.rotateRight(x, 17) ^ Integer.rotateRight(x, 19) ^ (x >>> 10);
            int s0 = Integer.rotateRight(y, 7) ^ Integer.rotateRight(y, 18) ^ (y >>> 3);
            words[t] = s1 + words[t - 7] + s0 + words[t - 16];
        }
        int a = state[0], b = state[1], c = state[2], d = state[3];
        int e = state[4], f = state[5], g = state[6], h = state[7];
        for (int t = 0; t < 64; t++) {
            int t1 = h + (Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25))
                    + ((e & f) ^ (~e & g)) + K[t] + words[t];
            int t2 = (Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22))
                    + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        state[5] += f;
        state[6] += g;
        state[7] += h;
        wordCount = 0;
        java.util.Arrays.fill(words, 0, 16, 0);
    }

    @Override
    public ChainLink getNext() {
        return new Sha256Hash(this);
    }

    @Override
    public void setNext(ChainLink other) {
        copyState((Sha256Hash) other);
    }
}
