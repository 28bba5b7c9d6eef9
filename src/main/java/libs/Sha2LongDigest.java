package libs;

/**
 * Base of the 64-bit SHA-2 digests (SHA-384, SHA-512, SHA-512/t): buffering, padding and the
 * 80-round compression over the state words hash0..hash7. Subclasses set the start values in
 * reset() and write their output in doFinal.
 */
public abstract class Sha2LongDigest implements BlockSizedDigest, ChainLink {
    /** The 80 round constants. */
    public static final long[] K = {
            0x428a2f98d728ae22L, 0x7137449123ef65cdL, 0xb5c0fbcfec4d3b2fL, 0xe9b5dba58189dbbcL,
            0x3956c25bf348b538L, 0x59f111f1b605d019L, 0x923f82a4af194f9bL, 0xab1c5ed5da6d8118L,
            0xd807aa98a3030242L, 0x12835b0145706fbeL, 0x243185be4ee4b28cL, 0x550c7dc3d5ffb4e2L,
            0x72be5d74f27b896fL, 0x80deb1fe3b1696b1L, 0x9bdc06a725c71235L, 0xc19bf174cf692694L,
            0xe49b69c19ef14ad2L, 0xefbe4786384f25e3L, 0x0fc19dc68b8cd5b5L, 0x240ca1cc77ac9c65L,
            0x2de92c6f592b0275L, 0x4a7484aa6ea6e483L, 0x5cb0a9dcbd41fbd4L, 0x76f988da831153b5L,
            0x983e5152ee66dfabL, 0xa831c66d2db43210L, 0xb00327c898fb213fL, 0xbf597fc7beef0ee4L,
            0xc6e00bf33da88fc2L, 0xd5a79147930aa725L, 0x06ca6351e003826fL, 0x142929670a0e6e70L,
            0x27b70a8546d22ffcL, 0x2e1b21385c26c926L, 0x4d2c6dfc5ac42aedL, 0x53380d139d95b3dfL,
            0x650a73548baf63deL, 0x766a0abb3c77b2a8L, 0x81c2c92e47edaee6L, 0x92722c851482353bL,
            0xa2bfe8a14cf10364L, 0xa81a664bbc423001L, 0xc24b8b70d0f89791L, 0xc76c51a30654be30L,
            0xd192e819d6ef5218L, 0xd69906245565a910L, 0xf40e35855771202aL, 0x106aa07032bbd1b8L,
            0x19a4c116b8d2d0c8L, 0x1e376c085141ab53L, 0x2748774cdf8eeb99L, 0x34b0bcb5e19b48a8L,
            0x391c0cb3c5c95a63L, 0x4ed8aa4ae3418acbL, 0x5b9cca4f7763e373L, 0x682e6ff3d6b2b8a3L,
            0x748f82ee5defb2fcL, 0x78a5636f43172f60L, 0x84c87814a1f0ab72L, 0x8cc702081a6439ecL,
            0x90befffa23631e28L, 0xa4506cebde82bde9L, 0xbef9a3f7b2c67915L, 0xc67178f2e372532bL,
            0xca273eceea26619cL, 0xd186b8c721c0c207L, 0xeada7dd6cde0eb1eL, 0xf57d4f7fee6ed178L,
            0x06f067aa72176fbaL, 0x0a637dc5a2c898a6L, 0x113f9804bef90daeL, 0x1b710b35131c471bL,
            0x28db77f523047d84L, 0x32caab7b40c72493L, 0x3c9ebe0a15c9bebcL, 0x431d67c49c100d4cL,
            0x4cc5d4becb3e42b6L, 0x597f299cfc657e2aL, 0x5fcb6fab3ad6faecL, 0x6c44198c4a475817L
    };

    /** Holds one 8-byte word while it is being filled. */
    public final byte[] wordBuffer = new byte[8];
    public int wordBufferPos;
    /** Low and high parts of the count of bytes hashed. */
    public long byteCount1;
    public long byteCount2;
    public long hash0, hash1, hash2, hash3, hash4, hash5, hash6, hash7;
    /** The 80-word message schedule; the first 16 words are filled from the input. */
    public final long[] words = new long[80];
    public int wordCount;

    public Sha2LongDigest() {
        wordBufferPos = 0;
        reset();
    }

    public Sha2LongDigest(Sha2LongDigest source) {
        copyState(source);
    }

    /**
     * Copies the whole state of other, so this digest continues where other stands.
     */
    public final void copyState(Sha2LongDigest other) {
        System.arraycopy(other.wordBuffer, 0, wordBuffer, 0, 8);
        wordBufferPos = other.wordBufferPos;
        byteCount1 = other.byteCount1;
        byteCount2 = other.byteCount2;
        hash0 = other.hash0;
        hash1 = other.hash1;
        hash2 = other.hash2;
        hash3 = other.hash3;
        hash4 = other.hash4;
        hash5 = other.hash5;
        hash6 = other.hash6;
        hash7 = other.hash7;
        System.arraycopy(other.words, 0, words, 0, other.words.length);
        wordCount = other.wordCount;
    }

    public abstract String getAlgorithmName();

    public abstract int getDigestSize();

    /** Returns an independent copy of this digest. */
    public abstract ChainLink copy();

    /** Takes over the state of another digest of the same kind. */
    public abstract void copyIn(ChainLink other);

    @Override
    public final String getAlgorithm() {
        return getAlgorithmName();
    }

    @Override
    public final int getDigestLength() {
        return getDigestSize();
    }

    @Override
    public final ChainLink getNext() {
        return copy();
    }

    @Override
    public final void setNext(ChainLink other) {
        copyIn(other);
    }

    /** The block length in bytes. */
    @Override
    public int getSize() {
        return 128;
    }

    @Override
    public final void updateByte(byte in) {
        wordBuffer[wordBufferPos++] = in;
        if (wordBufferPos == wordBuffer.length) {
            processWord(wordBuffer, 0);
            wordBufferPos = 0;
        }
        byteCount1++;
    }

    @Override
    public final void update(byte[] in, int off, int len) {
        while (wordBufferPos != 0 && len > 0) {
            updateByte(in[off]);
            off++;
            len--;
        }
        while (len > wordBuffer.length) {
            processWord(in, off);
            off += wordBuffer.length;
            len -= wordBuffer.length;
            byteCount1 += wordBuffer.length;
        }
        while (len > 0) {
            updateByte(in[off]);
            off++;
            len--;
        }
    }

    /**
     * Pads the message and folds the last block, with the 128-bit bit length, into the state.
     */
    public final void finish() {
        adjustByteCounts();
        long lowBitLength = byteCount1 << 3;
        long highBitLength = byteCount2;
        updateByte((byte) 128);
        while (wordBufferPos != 0) {
            updateByte((byte) 0);
        }
        processLength(lowBitLength, highBitLength);
        processBlock();
    }

    @Override
    public void reset() {
        byteCount1 = 0;
        byteCount2 = 0;
        wordBufferPos = 0;
        java.util.Arrays.fill(wordBuffer, (byte) 0);
        wordCount = 0;
        java.util.Arrays.fill(words, 0L);
    }

    public final void processWord(byte[] in, int off) {
        words[wordCount] = BytePacking.bigEndianToLong(in, off);
        if (++wordCount == 16) {
            processBlock();
        }
    }

    /** Moves overflow of the low byte count into the high count. */
    private void adjustByteCounts() {
        if (byteCount1 > 0x1fffffffffffffffL) {
            byteCount2 += (byteCount1 >>> 61);
            byteCount1 &= 0x1fffffffffffffffL;
        }
    }

    public final void processLength(long lowW, long hiW) {
        if (wordCount > 14) {
            processBlock();
        }
        words[14] = hiW;
        words[15] = lowW;
    }

    public final void processBlock() {
        adjustByteCounts();
        for (int t = 16; t < 80; t++) {
            long x = words[t - 2];
            long y = words[t - 15];
            long s1 = Long.rotateRight(x, 19) ^ Long.rotateRight(x, 61) ^ (x >>> 6);
            long s0 = Long.rotateRight(y, 1) ^ Long.rotateRight(y, 8) ^ (y >>> 7);
            words[t] = s1 + words[t - 7] + s0 + words[t - 16];
        }
        long a = hash0, b = hash1, c = hash2, d = hash3, e = hash4, f = hash5, g = hash6, h = hash7;
        for (int t = 0; t < 80; t++) {
            long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41))
                    + ((e & f) ^ (~e & g)) + K[t] + words[t];
            long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39))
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
        hash0 += a;
        hash1 += b;
        hash2 += c;
        hash3 += d;
        hash4 += e;
        hash5 += f;
        hash6 += g;
        hash7 += h;
        wordCount = 0;
        java.util.Arrays.fill(words, 0, 16, 0L);
    }
}
