package libs;

/**
 * Galois/Counter Mode (NIST SP 800-38D) over a 128-bit block cipher: counter-mode encryption with
 * a GHASH tag over the associated data and the ciphertext. Encryption appends the tag; decryption
 * holds back the last tag-length bytes and checks them in doFinal.
 */
public class GcmEngine {
    public final SymmetricBlockCipher cipher;
    /** The block cipher under the mode (the same object as cipher). */
    public final SymmetricBlockCipher underlyingCipher;
    /** Optional precomputed GHASH tables, filled from the hash key at each init. */
    public final GhashTable table;
    /** Multiplies a block by the hash key H. */
    public Multiplier multiplier;

    private boolean forEncryption;
    private int macSize;
    private byte[] nonce;
    private byte[] initialAssociatedText;
    private byte[] j0;
    private byte[] counter;
    private byte[] bufBlock;
    private int bufOff;
    private long totalLength;
    private byte[] macBlock;
    private boolean initialised;

    /** The running GHASH value. */
    public byte[] hash;
    /** Associated data bytes waiting for a full block. */
    public byte[] aadBlock;
    public int aadPos;
    /** Associated data bytes folded into the hash so far. */
    public long aadLength;

    public GcmEngine(SymmetricBlockCipher cipher, GhashTable table) {
        if (cipher.getBlockSize() != 16) {
            throw new IllegalArgumentException("cipher required with a block size of 16.");
        }
        this.cipher = cipher;
        this.underlyingCipher = cipher;
        this.table = table;
    }

    /** Sets the direction (true: encryption) ahead of init, which sets it again from its argument. */
    public void setEnabled(boolean forEncryption) {
        this.forEncryption = forEncryption;
    }

    /**
     * Takes an AeadEngine (key, tag bits, nonce, associated text) or a ParametersWithIv (key and
     * nonce, 128-bit tag). A null key keeps the key of the last init.
     */
    public void init(boolean forEncryption, CipherParams params) {
        this.forEncryption = forEncryption;
        CipherParams key;
        if (params instanceof AeadEngine) {
            AeadEngine aead = (AeadEngine) params;
            this.nonce = aead.nonce;
            this.initialAssociatedText = aead.associatedText;
            int bits = aead.macSize;
            if (bits < 32 || bits > 128 || bits % 8 != 0) {
                throw new IllegalArgumentException("Invalid value for MAC size: " + bits);
            }
            this.macSize = bits / 8;
            key = aead.key;
        } else if (params instanceof ParametersWithIv) {
            ParametersWithIv ivParams = (ParametersWithIv) params;
            this.nonce = ivParams.iv;
            this.initialAssociatedText = null;
            this.macSize = 16;
            key = ivParams.parameters;
        } else {
            throw new IllegalArgumentException("invalid parameters passed to GCM");
        }
        if (this.nonce == null || this.nonce.length < 1) {
            throw new IllegalArgumentException("IV must be at least 1 byte");
        }
        this.bufBlock = new byte[forEncryption ? 16 : 16 + this.macSize];
        if (key != null) {
            this.cipher.init(true, key);
            byte[] h = new byte[16];
            this.cipher.processBlock(0, 0, h, h);
            this.multiplier = new Multiplier(h, this.table);
        } else if (this.multiplier == null) {
            throw new IllegalArgumentException("Key must be specified in initial init");
        }
        this.j0 = new byte[16];
        if (this.nonce.length == 12) {
            System.arraycopy(this.nonce, 0, this.j0, 0, 12);
            this.j0[15] = 1;
        } else {
            ghashBytes(this.j0, this.nonce, 0, this.nonce.length);
            byte[] lengths = new byte[16];
            putLong(lengths, 8, (long) this.nonce.length * 8);
            GcmUtils.xor(this.j0, lengths);
            this.multiplier.multiply(this.j0);
        }
        this.initialised = true;
        reset(true);
    }

    /** Adds len bytes of associated data; must come before any message bytes. */
    public void processAad(int offset, int len, byte[] input) {
        for (int i = 0; i < len; i++) {
            this.aadBlock[this.aadPos] = input[offset + i];
            if (++this.aadPos == 16) {
                GcmUtils.xor(this.hash, this.aadBlock);
                this.multiplier.multiply(this.hash);
                this.aadPos = 0;
                this.aadLength += 16;
            }
        }
    }

    public void processAadBytes(int offset, int len, byte[] input) {
        processAad(offset, len, input);
    }

    /** The bytes doFinal would give after len more input bytes. */
    public int getOutputSize(int len) {
        int total = len + this.bufOff;
        if (this.forEncryption) {
            return total + this.macSize;
        }
        return total < this.macSize ? 0 : total - this.macSize;
    }

    /**
     * Encrypts or decrypts len bytes of input from inOff into output at outOff, one whole block at
     * a time; returns the bytes written. Decryption keeps the last tag-length bytes back.
     */
    public int processBytes(int inOff, int len, int outOff, byte[] input, byte[] output) {
        if (!this.initialised) {
            throw new IllegalStateException("GCM cipher needs to be initialised");
        }
        if (input.length - inOff < len) {
            throw new DataLengthException("Input buffer too short");
        }
        int written = 0;
        for (int i = 0; i < len; i++) {
            this.bufBlock[this.bufOff] = input[inOff + i];
            if (++this.bufOff == this.bufBlock.length) {
                processBlock(this.bufBlock, 0, 16, output, outOff + written);
                written += 16;
                if (!this.forEncryption) {
                    System.arraycopy(this.bufBlock, 16, this.bufBlock, 0, this.macSize);
                }
                this.bufOff = this.bufBlock.length - 16;
            }
        }
        return written;
    }

    /**
     * Finishes the message into output at outOff: the last partial block and, when encrypting, the
     * tag. When decrypting, the tag is checked and a mismatch throws TagMismatchException. Returns
     * the bytes written. After decryption the engine is ready for another message under the same
     * nonce; after encryption it needs init with a fresh nonce first.
     */
    public int doFinal(int outOff, byte[] output) {
        if (!this.initialised) {
            throw new IllegalStateException("GCM cipher needs to be initialised");
        }
        int extra = this.bufOff;
        if (!this.forEncryption) {
            if (extra < this.macSize) {
                throw new DataLengthException("data too short");
            }
            extra -= this.macSize;
        }
        if ((this.forEncryption ? extra + this.macSize : extra) > output.length - outOff) {
            throw new DataLengthException("Output buffer too short");
        }
        if (extra > 0) {
            processBlock(this.bufBlock, 0, extra, output, outOff);
        }
        flushAad();
        byte[] lengths = new byte[16];
        putLong(lengths, 0, this.aadLength * 8);
        putLong(lengths, 8, this.totalLength * 8);
        GcmUtils.xor(this.hash, lengths);
        this.multiplier.multiply(this.hash);
        byte[] tag = new byte[16];
        this.cipher.processBlock(0, 0, this.j0, tag);
        GcmUtils.xor(tag, this.hash);
        this.macBlock = new byte[this.macSize];
        System.arraycopy(tag, 0, this.macBlock, 0, this.macSize);
        int result = extra;
        if (this.forEncryption) {
            System.arraycopy(this.macBlock, 0, output, outOff + extra, this.macSize);
            result += this.macSize;
        } else {
            int diff = 0;
            for (int i = 0; i < this.macSize; i++) {
                diff |= this.macBlock[i] ^ this.bufBlock[extra + i];
            }
            if (diff != 0) {
                reset(false);
                throw new TagMismatchException("mac check in GCM failed");
            }
        }
        if (this.forEncryption) {
            this.initialised = false;
        }
        reset(false);
        return result;
    }

    /** The block cipher the mode runs on. */
    public SymmetricBlockCipher getUnderlyingCipher() {
        return this.underlyingCipher;
    }

    /** The bytes processBytes would write for len more input bytes: whole blocks only. */
    public int getUpdateOutputSize(int len) {
        int total = len + this.bufOff;
        if (!this.forEncryption) {
            if (total < this.macSize) {
                return 0;
            }
            total -= this.macSize;
        }
        return total - total % 16;
    }

    /** Same as {@link #reset(boolean)} with the last tag forgotten. */
    public void reset() {
        reset(true);
    }

    /**
     * Returns to the start of the message under the current key and nonce; clearMac also forgets
     * the last tag.
     */
    public void reset(boolean clearMac) {
        this.hash = new byte[16];
        this.aadBlock = new byte[16];
        this.aadPos = 0;
        this.aadLength = 0;
        this.totalLength = 0;
        this.bufOff = 0;
        if (this.j0 != null) {
            this.counter = this.j0.clone();
        }
        if (this.bufBlock != null) {
            java.util.Arrays.fill(this.bufBlock, (byte) 0);
        }
        if (clearMac) {
            this.macBlock = null;
        }
        if (this.initialAssociatedText != null) {
            processAad(0, this.initialAssociatedText.length, this.initialAssociatedText);
        }
    }

    /** Folds a partial associated-data block into the hash before the message bytes. */
    private void flushAad() {
        if (this.aadPos > 0) {
            java.util.Arrays.fill(this.aadBlock, this.aadPos, 16, (byte) 0);
            GcmUtils.xor(this.hash, this.aadBlock);
            this.multiplier.multiply(this.hash);
            this.aadLength += this.aadPos;
            this.aadPos = 0;
        }
    }

    /** Counter-mode transforms len (at most 16) bytes and hashes the ciphertext. */
    private void processBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
        flushAad();
        for (int i = 15; i >= 12; i--) {
            if (++this.counter[i] != 0) {
                break;
            }
        }
        byte[] keyStream = new byte[16];
        this.cipher.processBlock(0, 0, this.counter, keyStream);
        byte[] block = new byte[16];
        for (int i = 0; i < len; i++) {
            byte b = in[inOff + i];
            byte c = (byte) (b ^ keyStream[i]);
            out[outOff + i] = c;
            block[i] = this.forEncryption ? c : b;
        }
        GcmUtils.xor(this.hash, block);
        this.multiplier.multiply(this.hash);
        this.totalLength += len;
    }

    /** GHASHes len bytes of data, zero-padded to whole blocks, into y. */
    private void ghashBytes(byte[] y, byte[] data, int off, int len) {
        for (int pos = 0; pos < len; pos += 16) {
            byte[] block = new byte[16];
            System.arraycopy(data, off + pos, block, 0, Math.min(16, len - pos));
            GcmUtils.xor(y, block);
            this.multiplier.multiply(y);
        }
    }

    private static void putLong(byte[] buf, int off, long value) {
        for (int i = 7; i >= 0; i--) {
            buf[off + i] = (byte) value;
            value >>>= 8;
        }
    }

    /**
     * Multiplication by the hash key H in GF(2^128) with GCM's bit order, through the GhashTable
     * when one is given, else bit by bit.
     */
    public static final class Multiplier {
        private final byte[] h;
        private final GhashTable table;

        Multiplier(byte[] h, GhashTable table) {
            this.h = h;
            this.table = table;
            if (table != null) {
                fill(table);
            }
        }

        /** Replaces x with x * H. */
        public void multiply(byte[] x) {
            if (this.table != null) {
                this.table.cycle(x);
                return;
            }
            byte[] z = times(x, this.h);
            System.arraycopy(z, 0, x, 0, 16);
        }

        /** Each table entry is H times one byte (variant 0) or one nibble at one position. */
        private void fill(GhashTable table) {
            table.key = this.h;
            boolean bytes = table.variant == 0;
            int positions = bytes ? 16 : 32;
            int values = bytes ? 256 : 16;
            int[][][] t = new int[positions][values][];
            for (int p = 0; p < positions; p++) {
                for (int v = 0; v < values; v++) {
                    byte[] x = new byte[16];
                    if (bytes) {
                        x[p] = (byte) v;
                    } else {
                        x[p / 2] = (byte) (p % 2 == 0 ? v : v << 4);
                    }
                    byte[] z = times(x, this.h);
                    int[] entry = new int[4];
                    for (int i = 0; i < 4; i++) {
                        entry[i] = ((z[4 * i] & 255) << 24) | ((z[4 * i + 1] & 255) << 16)
                                | ((z[4 * i + 2] & 255) << 8) | (z[4 * i + 3] & 255);
                    }
                    t[p][v] = entry;
                }
            }
            table.table = t;
        }

        private static byte[] times(byte[] x, byte[] y) {
            byte[] z = new byte[16];
            byte[] v = y.clone();
            for (int i = 0; i < 128; i++) {
                if ((x[i >> 3] & (0x80 >>> (i & 7))) != 0) {
                    for (int k = 0; k < 16; k++) {
                        z[k] ^= v[k];
                    }
                }
                boolean lsb = (v[15] & 1) != 0;
                for (int k = 15; k > 0; k--) {
                    v[k] = (byte) (((v[k] & 255) >>> 1) | ((v[k - 1] & 1) << 7));
                }
                v[0] = (byte) ((v[0] & 255) >>> 1);
                if (lsb) {
                    v[0] ^= (byte) 0xE1;
                }
            }
            return z;
        }
    }
}
