package libs;

/**
 * SM3 message digest (GB/T 32905-2016): 256-bit output, 64-byte blocks of big-endian words.
 */
public class DigestEngine extends BlockDigest {
    /** The eight chaining words. */
    public int[] stateWords = new int[8];
    /** The 16 words of the block being filled. */
    public int[] inputWords = new int[16];
    /** The expanded message W0..W67. */
    public int[] expandedWords = new int[68];
    /** W'j = Wj ^ Wj+4, j = 0..63. */
    public int[] mixedWords = new int[64];
    public int wordCount;

    public DigestEngine() {
        reset();
    }

    public DigestEngine(DigestEngine source) {
        super(source);
        copyState(source);
    }

    public final void copyState(DigestEngine other) {
        copyFrom(other);
        System.arraycopy(other.stateWords, 0, stateWords, 0, 8);
        System.arraycopy(other.inputWords, 0, inputWords, 0, 16);
        wordCount = other.wordCount;
    }

    @Override
    public String getAlgorithm() {
        return "SM3";
    }

    @Override
    public int getDigestLength() {
        return 32;
    }

    @Override
    public void reset() {
        super.reset();
        int[] iv = {0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600, 0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e};
        System.arraycopy(iv, 0, stateWords, 0, 8);
        wordCount = 0;
        java.util.Arrays.fill(inputWords, 0);
    }

    @Override
    public void compressBlock(int offset, byte[] input) {
        inputWords[wordCount++] = BytePacking.bigEndianToInt(input, offset);
        if (wordCount >= 16) {
            finalizeDigest();
        }
    }

    @Override
    public void processLength(long bitLength) {
        if (wordCount > 14) {
            inputWords[wordCount] = 0;
            wordCount++;
            finalizeDigest();
        }
        while (wordCount < 14) {
            inputWords[wordCount] = 0;
            wordCount++;
        }
        inputWords[14] = (int) (bitLength >>> 32);
        inputWords[15] = (int) bitLength;
    }

    @Override
    public int doFinal(int outOff, byte[] out) {
        finish();
        for (int i = 0; i < 8; i++) {
            BytePacking.intToBigEndian(stateWords[i], outOff + 4 * i, out);
        }
        reset();
        return 32;
    }

    private static int p0(int x) {
        return x ^ Integer.rotateLeft(x, 9) ^ Integer.rotateLeft(x, 17);
    }

    private static int p1(int x) {
        return x ^ Integer.rotateLeft(x, 15) ^ Integer.rotateLeft(x, 23);
    }

    /**
     * Expands the 16 buffered words and runs the 64 rounds, XORing the result into the state.
     */
    @Override
    public void finalizeDigest() {
        int[] w = expandedWords;
        System.arraycopy(inputWords, 0, w, 0, 16);
        for (int j = 16; j < 68; j++) {
            w[j] = p1(w[j - 16] ^ w[j - 9] ^ Integer.rotateLeft(w[j - 3], 15))
                    ^ Integer.rotateLeft(w[j - 13], 7) ^ w[j - 6];
        }
        for (int j = 0; j < 64; j++) {
            mixedWords[j] = w[j] ^ w[j + 4];
        }
        int a = stateWords[0], b = stateWords[1], c = stateWords[2], d = stateWords[3];
        int e = stateWords[4], f = stateWords[5], g = stateWords[6], h = stateWords[7];
        for (int j = 0; j < 64; j++) {
            int t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
            int a12 = Integer.rotateLeft(a, 12);
            int ss1 = Integer.rotateLeft(a12 + e + Integer.rotateLeft(t, j % 32), 7);
            int ss2 = ss1 ^ a12;
            int ff = j < 16 ? a ^ b ^ c : (a & b) | (a & c) | (b & c);
            int gg = j < 16 ? e ^ f ^ g : (e & f) | (~e & g);
            int tt1 = ff + d + ss2 + mixedWords[j];
            int tt2 = gg + h + ss1 + w[j];
            d = c;
            c = Integer.rotateLeft(b, 9);
            b = a;
            a = tt1;
            h = g;
            g = Integer.rotateLeft(f, 19);
            f = e;
            e = p0(tt2);
        }
        stateWords[0] ^= a;
        stateWords[1] ^= b;
        stateWords[2] ^= c;
        stateWords[3] ^= d;
        stateWords[4] ^= e;
        stateWords[5] ^= f;
        stateWords[6] ^= g;
        stateWords[7] ^= h;
        wordCount = 0;
    }

    @Override
    public ChainLink getNext() {
        return new DigestEngine(this);
    }

    @Override
    public void setNext(ChainLink other) {
        copyState((DigestEngine) other);
    }
}
