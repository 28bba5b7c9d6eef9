/*
 * Computes the MD4 hash of 16-byte-wide blocks of little-endian words. compressBlock gathers one
 * 4-byte word per call into words. When sixteen are present, finalizeDigest runs the three mixing
 * rounds on them, adds the results into the four registers regA to regD and clears the buffer.
 * processLength puts the 64-bit bit length into words 14 and 15. doFinal calls finish from the
 * base class, writes the registers out as 16 bytes and resets. copyState, getNext and setNext
 * clone or overwrite the whole state, so a partly hashed digest can be forked.
 */
package libs;

/**
 * Implementation of the MD4 message digest.
 */

public final class MD4Digest extends BlockDigest {
    // Round 2 additive constant
    private static final int ROUND2_CONSTANT = 0x5a827999;

    // Round 3 additive constant
    private static final int ROUND3_CONSTANT = 0x6ed9eba1;

    /**
     * The four chaining registers. They carry the hash across blocks and become the output bytes
     * in doFinal.
     */
    public int regA;
    public int regB;
    public int regC;
    public int regD;
    public final int[] words = new int[16]; // 16 words of 4 bytes

    /**
     * Index of the next free slot in words. It returns to 0 after each block is mixed.
     */
    public int wordCount; // the number of words in the current block

    /**
     * Basic constructor.
     */
    public MD4Digest() {
        reset();
    }

    /**
     * Copy constructor.  This will copy the state of the provided message digest.
     */
    public MD4Digest(final MD4Digest source) {
        super(source);
        copyState(source);
    }

    /**
     * MD4 F function.
     *
     * @param x
     *     a word.
     * @param y
     *     a word.
     * @param z
     *     a word.
     *
     * @return (x AND y) OR ((NOT x) AND z)
     */
    public static int f(final int x, final int y, final int z) {
        // Where a bit of x is 1 the result takes the bit of y, otherwise the bit of z. For
        // example, f(1100b, 1010b, 0110b) gives 1000b | 0010b = 1010b.
        return (~x & z) | (y & x);
    }

    /**
     * MD4 G function.
     *
     * @param x
     *     a word.
     * @param y
     *     a word.
     * @param z
     *     a word.
     *
     * @return (X AND Y) OR (X AND Z) OR (Y AND Z)
     */
    public static int g(final int x, final int y, final int z) {
        // Each result bit is 1 where at least two of the inputs are 1. For example, g(1100b,
        // 1010b, 0110b) = 1110b.
        return (x & (y | z)) | (y & z);
    }

    public static int rotateLeft(final int word, final int n) {
        // For example, rotateLeft(0x80000001, 3) gives 0x00000008 | 0x00000004 = 0x0000000C.
        return (word << n) | (word >>> (32 - n));
    }

    // Writes the word little-endian into out starting at index n.
    public static void encodeLE(final int word, final int n, final byte[] out) {
        // The low byte goes first. For example, 0x04030201 is written as 01 02 03 04.
        out[n] = (byte) word;
        out[n + 1] = (byte) (word >>> 8);
        out[n + 2] = (byte) (word >>> 16);
        out[n + 3] = (byte) (word >>> 24);
    }

    @Override
    public final java.lang.String getAlgorithm() {
        return "MD4";
    }

    @Override
    public final int getDigestLength() {
        return 16;
    }

    @Override
    public final void setNext(final ChainLink another) {
        // Replaces this digest's whole state with the given one, which must be an MD4Digest or the
        // cast fails.
        copyState((MD4Digest) another);
    }

    @Override
    public final void finalizeDigest() {
        /*
         * round 1
         */
        int a = regA;
        // The rounds work on local copies, so the registers keep their old values until the
        // additions at the end.
        int b = regB;
        int c = regC;
        int d = regD;

        // Round 1 uses the words in order 0 to 15 with shifts 3, 7, 11 and 19, rotating which
        // local receives each result.
        a = rotateLeft(a + f(b, c, d) + words[0], 3);
        d = rotateLeft(d + f(a, b, c) + words[1], 7);
        c = rotateLeft(c + f(d, a, b) + words[2], 11);
        b = rotateLeft(b + f(c, d, a) + words[3], 19);

        a = rotateLeft(a + f(b, c, d) + words[4], 3);
        d = rotateLeft(d + f(a, b, c) + words[5], 7);
        c = rotateLeft(c + f(d, a, b) + words[6], 11);
        b = rotateLeft(b + f(c, d, a) + words[7], 19);

        a = rotateLeft(a + f(b, c, d) + words[8], 3);
        d = rotateLeft(d + f(a, b, c) + words[9], 7);
        c = rotateLeft(c + f(d, a, b) + words[10], 11);
        b = rotateLeft(b + f(c, d, a) + words[11], 19);

        a = rotateLeft(a + f(b, c, d) + words[12], 3);
        d = rotateLeft(d + f(a, b, c) + words[13], 7);
        c = rotateLeft(c + f(d, a, b) + words[14], 11);
        b = rotateLeft(b + f(c, d, a) + words[15], 19);

        /*
         * round 2
         */
        a = CommonUtils.sumAndApply(a + g(b, c, d), words[0], ROUND2_CONSTANT, 3);
        d = CommonUtils.sumAndApply(d + g(a, b, c), words[4], ROUND2_CONSTANT, 5);
        c = CommonUtils.sumAndApply(c + g(d, a, b), words[8], ROUND2_CONSTANT, 9);
        b = CommonUtils.sumAndApply(b + g(c, d, a), words[12], ROUND2_CONSTANT, 13);

        a = CommonUtils.sumAndApply(a + g(b, c, d), words[1], ROUND2_CONSTANT, 3);
        d = CommonUtils.sumAndApply(d + g(a, b, c), words[5], ROUND2_CONSTANT, 5);
        c = CommonUtils.sumAndApply(c + g(d, a, b), words[9], ROUND2_CONSTANT, 9);
        b = CommonUtils.sumAndApply(b + g(c, d, a), words[13], ROUND2_CONSTANT, 13);

        a = CommonUtils.sumAndApply(a + g(b, c, d), words[2], ROUND2_CONSTANT, 3);
        d = CommonUtils.sumAndApply(d + g(a, b, c), words[6], ROUND2_CONSTANT, 5);
        c = CommonUtils.sumAndApply(c + g(d, a, b), words[10], ROUND2_CONSTANT, 9);
        b = CommonUtils.sumAndApply(b + g(c, d, a), words[14], ROUND2_CONSTANT, 13);

        a = CommonUtils.sumAndApply(a + g(b, c, d), words[3], ROUND2_CONSTANT, 3);
        d = CommonUtils.sumAndApply(d + g(a, b, c), words[7], ROUND2_CONSTANT, 5);
        c = CommonUtils.sumAndApply(c + g(d, a, b), words[11], ROUND2_CONSTANT, 9);
        b = CommonUtils.sumAndApply(b + g(c, d, a), words[15], ROUND2_CONSTANT, 13);

        /*
         * round 3 - H function: X XOR Y XOR Z
         */
        a = CommonUtils.sumAndApply(a + (b ^ c ^ d), words[0], ROUND3_CONSTANT, 3);
        d = CommonUtils.sumAndApply(d + (a ^ b ^ c), words[8], ROUND3_CONSTANT, 9);
        c = CommonUtils.sumAndApply(c + (d ^ a ^ b), words[4], ROUND3_CONSTANT, 11);
        b = CommonUtils.sumAndApply(b + (c ^ d ^ a), words[12], ROUND3_CONSTANT, 15);

        a = CommonUtils.sumAndApply(a + (b ^ c ^ d), words[2], ROUND3_CONSTANT, 3);
        d = CommonUtils.sumAndApply(d + (a ^ b ^ c), words[10], ROUND3_CONSTANT, 9);
        c = CommonUtils.sumAndApply(c + (d ^ a ^ b), words[6], ROUND3_CONSTANT, 11);
        b = CommonUtils.sumAndApply(b + (c ^ d ^ a), words[14], ROUND3_CONSTANT, 15);

        a = CommonUtils.sumAndApply(a + (b ^ c ^ d), words[1], ROUND3_CONSTANT, 3);
        d = CommonUtils.sumAndApply(d + (a ^ b ^ c), words[9], ROUND3_CONSTANT, 9);
        c = CommonUtils.sumAndApply(c + (d ^ a ^ b), words[5], ROUND3_CONSTANT, 11);
        b = CommonUtils.sumAndApply(b + (c ^ d ^ a), words[13], ROUND3_CONSTANT, 15);

        a = CommonUtils.sumAndApply(a + (b ^ c ^ d), words[3], ROUND3_CONSTANT, 3);
        d = CommonUtils.sumAndApply(d + (a ^ b ^ c), words[11], ROUND3_CONSTANT, 9);
        c = CommonUtils.sumAndApply(c + (d ^ a ^ b), words[7], ROUND3_CONSTANT, 11);
        b = CommonUtils.sumAndApply(b + (c ^ d ^ a), words[15], ROUND3_CONSTANT, 15);

        // Adding the round results onto the old registers, instead of replacing them, links each
        // block to all earlier ones.
        regA += a;
        regB += b;
        regC += c;
        regD += d;

        // reset the offset and clean out the words buffer
        wordCount = 0;
        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    @Override
    public final void processLength(final long bitLength) {
        // If more than 14 words are filled, the length would overwrite data, so that block is
        // mixed first and the length goes into a fresh zeroed block.
        if (wordCount > 14) {
            finalizeDigest();
        }

        // The low 32 bits of the length go into word 14 and the high 32 bits into word 15.
        words[14] = (int) bitLength;
        words[15] = (int) (bitLength >>> 32);
    }

    @Override
    public final void compressBlock(final int offset, final byte[] data) {
        final int idx = wordCount++;
        // Four bytes are joined little-endian, so bytes 01 02 03 04 become 0x04030201. The block
        // is mixed as soon as the sixteenth word lands.
        words[idx] = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
        if (wordCount == 16) {
            finalizeDigest();
        }
    }

    public final void copyState(final MD4Digest other) {
        // copyFrom carries over the base-class state, and the lines below copy the registers, the
        // word buffer and the fill count.
        copyFrom(other);
        regA = other.regA;
        regB = other.regB;
        regC = other.regC;
        regD = other.regD;
        java.lang.System.arraycopy(other.words, 0, words, 0, other.words.length);
        wordCount = other.wordCount;
    }

    @Override
    public final int doFinal(final int outOff, final byte[] out) {
        // finish runs before the registers are read, so they hold the final state.
        finish();
        encodeLE(regA, outOff, out);
        encodeLE(regB, outOff + 4, out);
        encodeLE(regC, outOff + 8, out);
        encodeLE(regD, outOff + 12, out);

        // The reset makes the same instance ready for a new message right after output.
        reset();

        // Always 16 bytes written at outOff, so out needs at least outOff + 16 bytes.
        return 16;
    }

    @Override
    public final void reset() {
        // The base state is reset first, then the registers get their fixed start values and the
        // buffer is emptied.
        super.reset();

        regA = 0x67452301;
        regB = 0xefcdab89;
        regC = 0x98badcfe;
        regD = 0x10325476;

        wordCount = 0;
        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    @Override
    public final ChainLink getNext() {
        // Returns an independent copy with the same registers, buffer and fill count.
        return new MD4Digest(this);
    }
}
