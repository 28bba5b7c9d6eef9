/*
 * Computes a 32-byte hash, named GOST3411 by getAlgorithm, over 32-byte blocks. Input bytes
 * collect in buffer. Each full block is added to a 256-bit running checksum and then passed to
 * compress. compress derives four keys from the chaining value H and the block, enciphers each
 * quarter of H with GostCipherEngine and mixes the result with repeated linearTransform. doFinal
 * pads the last block with zeros, compresses the bit length and then the checksum, copies H out
 * and resets. setNext copies another instance's state, and getNext returns such a copy.
 */
package libs;

public final class GOST3411Digest implements BlockSizedDigest, ChainLink {
    /**
     * reset copies this into C[2] and zeroes C[1] and C[3]; compress XORs C[1], C[2] and C[3] into
     * the key for rounds 1 to 3.
     */
    public static final byte[] DEFAULT_CONSTANT = {0, -1, 0, -1, 0, -1, 0, -1, -1, 0, -1, 0, -1, 0, -1, 0, 0, -1, -1, 0, -1, 0, 0, -1, -1, 0, 0, 0, -1, -1, 0, -1};
    /**
     * Number of bytes waiting in buffer, from 0 to 31; reaching 32 triggers a compress and sets it
     * back to 0.
     */
    public int xBufOff;
    /**
     * Counts the bytes hashed since reset; doFinal multiplies it by 8 to get the bit length.
     */
    public long byteCount;
    /**
     * Chaining value; it is zero after reset, replaced by each compress, and its final value is
     * the digest.
     */
    public final byte[] H;
    /**
     * Receives the bit length as a long at offset 0 through Closer.putLong, with the other bytes
     * left zero, for the next-to-last compress.
     */
    public final byte[] lengthBlock;
    /**
     * Copy of the block being compressed; it is XORed into state after the cipher step.
     */
    public final byte[] M;
    /**
     * 256-bit sum of every block compressed from input, including the zero-padded last one; it is
     * compressed last.
     */
    public final byte[] checksum;
    /**
     * Round constants; only rows 1 to 3 are read, and row 0 is never touched.
     */
    public final byte[][] C;
    public final byte[] buffer;
    /**
     * Initialised with the S-box bytes K, then initialised again with each round key inside
     * compress.
     */
    public final GostCipherEngine sbox;
    /**
     * S, wS, U and V are scratch space for transpose, rotateXor and linearTransform, so one
     * instance cannot be used by two threads at once.
     */
    public final byte[] S;
    public final byte[] wS;
    public final short[] U;
    public final short[] V;
    /**
     * Output of the cipher step; it is mixed in place and then becomes the new H.
     */
    public final byte[] state;
    /**
     * keyU starts as H and L as the block; each round they are shifted and XORed into W, which
     * transpose turns into the key.
     */
    public final byte[] keyU;
    public byte[] L;
    public final byte[] W;
    /**
     * S-box bytes handed to GostCipherEngine; setNext shares this array by reference.
     */
    public byte[] K;

    public GOST3411Digest() {
        this.H = new byte[32];
        this.lengthBlock = new byte[32];
        this.M = new byte[32];
        this.checksum = new byte[32];
        this.C = new byte[4][32];
        this.buffer = new byte[32];
        this.sbox = new GostCipherEngine();
        this.S = new byte[32];
        this.wS = new byte[8];
        this.U = new short[16];
        this.V = new short[16];
        this.state = new byte[32];
        this.keyU = new byte[32];
        this.L = new byte[32];
        this.W = new byte[32];
        // Looks up the "D-A" entry of GostCipherEngine.SBOXES; a missing entry goes to
        // ErrorLog.failArgument, and throw null raises NullPointerException if that call returns.
        byte[] sBoxBytes = (byte[]) GostCipherEngine.SBOXES.get(StringUtils.toAsciiUpperCase("D-A"));
        if (sBoxBytes != null) {
            this.K = ExifWebpUtils.cloneBytes(sBoxBytes);
            this.sbox.init(true, new SBoxParams(null, this.K));
            reset();
            return;
        }
        ErrorLog.failArgument("Unknown S-Box - possible types: \"Default\", \"E-Test\", \"E-A\", \"E-B\", \"E-C\", \"E-D\", \"D-Test\", \"D-A\".");
        throw null;
    }

    public GOST3411Digest(GOST3411Digest digest) {
        this.H = new byte[32];
        this.lengthBlock = new byte[32];
        this.M = new byte[32];
        this.checksum = new byte[32];
        this.C = new byte[4][32];
        this.buffer = new byte[32];
        this.sbox = new GostCipherEngine();
        this.S = new byte[32];
        this.wS = new byte[8];
        this.U = new short[16];
        this.V = new short[16];
        this.state = new byte[32];
        this.keyU = new byte[32];
        this.L = new byte[32];
        this.W = new byte[32];
        // Allocates fresh buffers, then copies the whole state of digest, so the two instances
        // hash independently afterwards.
        setNext(digest);
    }

    public GOST3411Digest(byte[] sBoxBytes) {
        this.H = new byte[32];
        this.lengthBlock = new byte[32];
        this.M = new byte[32];
        this.checksum = new byte[32];
        this.C = new byte[4][32];
        this.buffer = new byte[32];
        this.sbox = new GostCipherEngine();
        this.S = new byte[32];
        this.wS = new byte[8];
        this.U = new short[16];
        this.V = new short[16];
        this.state = new byte[32];
        this.keyU = new byte[32];
        this.L = new byte[32];
        this.W = new byte[32];
        this.K = ExifWebpUtils.cloneBytes(sBoxBytes);
        this.sbox.init(true, new SBoxParams(null, this.K));
        // reset runs last so the new instance starts with C[2] loaded and all counters at zero.
        reset();
    }

    @Override
    public final void updateByte(byte b) {
        byte[] bArr = this.buffer;
        int i = this.xBufOff;
        int i2 = i + 1;
        this.xBufOff = i2;
        bArr[i] = b;
        // A full buffer is added to the checksum and compressed at once, so buffer never holds a
        // complete block between calls.
        if (i2 == bArr.length) {
            addToChecksum(bArr);
            compress(bArr);
            this.xBufOff = 0;
        }
        this.byteCount++;
    }

    @Override
    public final java.lang.String getAlgorithm() {
        return "GOST3411";
    }

    @Override
    public final int doFinal(int i, byte[] bArr) {
        // The bit length is taken before padding, because the zero bytes added below also raise
        // byteCount; for example, 40 bytes gives 320.
        long j = this.byteCount * 8;
        byte[] bArr2 = this.lengthBlock;
        Closer.putLong(j, 0, bArr2);
        // Pads a partial block to 32 bytes with zeros, which leave the checksum unchanged; if the
        // input ended on a block boundary, no padding block is compressed.
        while (this.xBufOff != 0) {
            updateByte((byte) 0);
        }
        // The length block is compressed before the checksum, and this order is part of the
        // result.
        compress(bArr2);
        compress(this.checksum);
        // Writes 32 bytes at offset i, so bArr needs room for i + 32; reset then readies the
        // instance for a new message.
        java.lang.System.arraycopy(this.H, 0, bArr, i, this.H.length);
        reset();
        return 32;
    }

    @Override
    public final ChainLink getNext() {
        // Returns an independent copy of the current state, made by the copy constructor.
        return new GOST3411Digest(this);
    }

    @Override
    public final int getDigestLength() {
        return 32;
    }

    @Override
    public final void setNext(ChainLink s) {
        // Any other ChainLink type throws ClassCastException. reset runs first so C[2] is
        // reloaded, then H, lengthBlock, M, checksum, C[1] to C[3], buffer and both counters are
        // copied.
        GOST3411Digest gost3411Digest = (GOST3411Digest) s;
        this.K = gost3411Digest.K;
        this.sbox.init(true, new SBoxParams(null, this.K));
        reset();
        byte[] bArr = gost3411Digest.H;
        java.lang.System.arraycopy(bArr, 0, this.H, 0, bArr.length);
        byte[] bArr2 = gost3411Digest.lengthBlock;
        java.lang.System.arraycopy(bArr2, 0, this.lengthBlock, 0, bArr2.length);
        byte[] bArr3 = gost3411Digest.M;
        java.lang.System.arraycopy(bArr3, 0, this.M, 0, bArr3.length);
        byte[] bArr4 = gost3411Digest.checksum;
        java.lang.System.arraycopy(bArr4, 0, this.checksum, 0, bArr4.length);
        byte[][] bArr5 = gost3411Digest.C;
        byte[] bArr6 = bArr5[1];
        byte[][] bArr7 = this.C;
        java.lang.System.arraycopy(bArr6, 0, bArr7[1], 0, bArr6.length);
        java.lang.System.arraycopy(bArr5[2], 0, bArr7[2], 0, bArr5[2].length);
        java.lang.System.arraycopy(bArr5[3], 0, bArr7[3], 0, bArr5[3].length);
        byte[] bArr8 = gost3411Digest.buffer;
        java.lang.System.arraycopy(bArr8, 0, this.buffer, 0, bArr8.length);
        this.xBufOff = gost3411Digest.xBufOff;
        this.byteCount = gost3411Digest.byteCount;
    }

    @Override
    public final int getSize() {
        return 32;
    }

    /**
     * Shifts the 32-byte value left by 8 bytes and appends the XOR of its first two quarters;
     * quarters y1, y2, y3, y4 become y2, y3, y4, y1 ^ y2.
     */
    public final void rotateXor(byte[] bArr) {
        for (int i = 0; i < 8; i++) {
            this.wS[i] = (byte) (bArr[i] ^ bArr[i + 8]);
        }
        java.lang.System.arraycopy(bArr, 8, bArr, 0, 24);
        byte[] bArr2 = this.wS;
        java.lang.System.arraycopy(bArr2, 0, bArr, 24, bArr2.length);
    }

    // Builds the 32-byte cipher key by interleaving the four 8-byte quarters of the input.
    public final byte[] transpose(byte[] bArr) {
        // For example, S[0..3] becomes in[0], in[8], in[16], in[24] and S[4] becomes in[1]; the
        // shared S is returned, so the next call overwrites it.
        for (int i2 = 0; i2 < 8; i2++) {
            byte[] bArr2 = this.S;
            int i3 = i2 * 4;
            bArr2[i3] = bArr[i2];
            bArr2[i3 + 1] = bArr[i2 + 8];
            bArr2[i3 + 2] = bArr[i2 + 16];
            bArr2[i3 + 3] = bArr[i2 + 24];
        }
        return this.S;
    }

    // Shifts the block by one 16-bit word, feeding in the XOR of words 0, 1, 2, 3, 12 and 15.
    public final void linearTransform(byte[] bArr) {
        // Reads the block as 16 little-endian 16-bit words; bytes 0x34, 0x12 make word 0x1234.
        // Only 32-byte blocks fit U and V.
        for (int i2 = 0; i2 < bArr.length / 2; i2++) {
            this.U[i2] = (short) (((bArr[(i2 * 2) + 1] << 8) & 65280) | (bArr[i2 * 2] & 255));
        }
        short[] sArr = this.U;
        short s = (short) (sArr[0] ^ sArr[1] ^ sArr[2] ^ sArr[3] ^ sArr[12] ^ sArr[15]);
        short[] sArr5 = this.V;
        sArr5[15] = s;
        // Words 1 to 15 move down to positions 0 to 14, and the feedback word becomes word 15.
        java.lang.System.arraycopy(sArr, 1, sArr5, 0, 15);
        for (int i = 0; i < bArr.length / 2; i++) {
            short value = this.V[i];
            bArr[(i * 2) + 1] = (byte) (value >> 8);
            bArr[i * 2] = (byte) value;
        }
    }

    public final void compress(byte[] bArr) {
        // M keeps the block, keyU starts as H and L as the block, so the first key is transpose(H
        // ^ block).
        java.lang.System.arraycopy(bArr, 0, this.M, 0, 32);
        java.lang.System.arraycopy(this.H, 0, this.keyU, 0, 32);
        java.lang.System.arraycopy(this.M, 0, this.L, 0, 32);
        for (int i = 0; i < 32; i++) {
            this.W[i] = (byte) (this.keyU[i] ^ this.L[i]);
        }
        byte[] transpose = transpose(this.W);
        this.sbox.init(true, new KeyParams(transpose));
        // Round 0 enciphers the quarter of H at offset 0 into state at offset 0.
        this.sbox.processBlock(0, 0, this.H, this.state);
        // In rounds 1 to 3, keyU gets rotateXor and then an XOR with C[round], L gets rotateXor
        // twice, and round r works on the quarter at offset 8r.
        for (int i2 = 1; i2 < 4; i2++) {
            byte[] bArr2 = this.keyU;
            rotateXor(bArr2);
            for (int i3 = 0; i3 < 32; i3++) {
                bArr2[i3] = (byte) (bArr2[i3] ^ this.C[i2][i3]);
            }
            byte[] bArr3 = this.L;
            rotateXor(bArr3);
            rotateXor(bArr3);
            this.L = bArr3;
            for (int i4 = 0; i4 < 32; i4++) {
                this.W[i4] = (byte) (this.keyU[i4] ^ this.L[i4]);
            }
            byte[] transpose2 = transpose(this.W);
            int i5 = i2 * 8;
            this.sbox.init(true, new KeyParams(transpose2));
            this.sbox.processBlock(i5, i5, this.H, this.state);
        }
        // The mix is 12 shifts, XOR with M, 1 shift, XOR with the old H, then 61 shifts; changing
        // any count or the order changes every hash.
        for (int i6 = 0; i6 < 12; i6++) {
            linearTransform(this.state);
        }
        for (int i7 = 0; i7 < 32; i7++) {
            byte[] bArr4 = this.state;
            bArr4[i7] = (byte) (bArr4[i7] ^ this.M[i7]);
        }
        linearTransform(this.state);
        for (int i8 = 0; i8 < 32; i8++) {
            byte[] bArr5 = this.state;
            bArr5[i8] = (byte) (this.H[i8] ^ bArr5[i8]);
        }
        for (int i9 = 0; i9 < 61; i9++) {
            linearTransform(this.state);
        }
        // The result replaces H; M and the caller's block are left as they were.
        java.lang.System.arraycopy(this.state, 0, this.H, 0, this.H.length);
    }

    // Adds the block to the running 256-bit checksum, little-endian with carry.
    public final void addToChecksum(byte[] bArr) {
        int i = 0;
        int i2 = 0;
        while (true) {
            byte[] bArr2 = this.checksum;
            if (i != bArr2.length) {
                // For example, byte 0xF0 plus 0x20 gives 0x110, so the byte becomes 0x10 and 1 is
                // carried to the next byte; a carry out of the last byte is dropped, making the
                // sum modulo 2^256.
                int i3 = i2 + (bArr2[i] & 255) + (bArr[i] & 255);
                bArr2[i] = (byte) i3;
                i2 = i3 >>> 8;
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public final void reset() {
        // Clears the counters, H, lengthBlock, M, checksum and buffer, zeroes C[1] and C[3], and
        // reloads C[2]; K and the scratch arrays keep their contents.
        this.byteCount = 0L;
        this.xBufOff = 0;
        int i = 0;
        while (true) {
            byte[] bArr = this.H;
            if (i >= bArr.length) {
                break;
            }
            bArr[i] = 0;
            i++;
        }
        int i2 = 0;
        while (true) {
            byte[] bArr2 = this.lengthBlock;
            if (i2 >= bArr2.length) {
                break;
            }
            bArr2[i2] = 0;
            i2++;
        }
        int i3 = 0;
        while (true) {
            byte[] bArr3 = this.M;
            if (i3 >= bArr3.length) {
                break;
            }
            bArr3[i3] = 0;
            i3++;
        }
        int i4 = 0;
        while (true) {
            byte[][] bArr4 = this.C;
            if (i4 >= bArr4[1].length) {
                break;
            }
            bArr4[1][i4] = 0;
            i4++;
        }
        int i5 = 0;
        while (true) {
            byte[][] bArr5 = this.C;
            if (i5 >= bArr5[3].length) {
                break;
            }
            bArr5[3][i5] = 0;
            i5++;
        }
        int i6 = 0;
        while (true) {
            byte[] bArr6 = this.checksum;
            if (i6 >= bArr6.length) {
                break;
            }
            bArr6[i6] = 0;
            i6++;
        }
        int i7 = 0;
        while (true) {
            byte[] bArr7 = this.buffer;
            if (i7 >= bArr7.length) {
                break;
            }
            bArr7[i7] = 0;
            i7++;
        }
        byte[] bArr8 = this.C[2];
        java.lang.System.arraycopy(DEFAULT_CONSTANT, 0, bArr8, 0, 32);
    }

    @Override
    public final void update(byte[] bArr, int i, int i2) {
        // First fills a partly used buffer byte by byte, so the bulk loop below starts only on a
        // block boundary.
        while (this.xBufOff != 0 && i2 > 0) {
            updateByte(bArr[i]);
            i++;
            i2--;
        }
        while (true) {
            byte[] bArr2 = this.buffer;
            // Whole blocks are taken only while more than 32 bytes remain. For 64 bytes on an
            // empty buffer, one block is compressed here and the other 32 go through updateByte,
            // which compresses them on their last byte.
            if (i2 <= bArr2.length) {
                break;
            }
            java.lang.System.arraycopy(bArr, i, bArr2, 0, bArr2.length);
            addToChecksum(bArr2);
            compress(bArr2);
            i += bArr2.length;
            i2 -= bArr2.length;
            // Bulk blocks bypass updateByte, so byteCount is raised here directly.
            this.byteCount += bArr2.length;
        }
        // The tail stays buffered; updateByte raises byteCount for these bytes.
        while (i2 > 0) {
            updateByte(bArr[i]);
            i++;
            i2--;
        }
    }
}
