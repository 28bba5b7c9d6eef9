package libs;

/**
 * Feeds a block cipher whole blocks: input is buffered until a block is full, and doFinal
 * processes what is left. Without padding the data must fill whole blocks, except for stream-like
 * modes (CFB, OFB, OpenPGP, GCTR) where a short last block is allowed.
 */
public class BufferedCipher {
    public SymmetricBlockCipher cipher;
    public byte[] buf;
    public int bufOff;
    public boolean forEncryption;
    /** True when the mode can process a short last block. */
    public boolean partialBlockOkay;

    /** For subclasses that set cipher and buf themselves. */
    protected BufferedCipher() {
    }

    public BufferedCipher(SymmetricBlockCipher cipher) {
        this.cipher = cipher;
        this.buf = new byte[cipher.getBlockSize()];
        this.bufOff = 0;
        java.lang.String name = cipher.getAlgorithm();
        int idx = name.indexOf('/') + 1;
        boolean pgp = idx > 0 && name.startsWith("PGP", idx);
        this.partialBlockOkay = pgp || cipher instanceof CfbEngine || cipher instanceof OfbEngine
                || (idx > 0 && (name.startsWith("CFB", idx) || name.startsWith("OFB", idx)
                        || name.startsWith("OpenPGP", idx) || name.startsWith("GCTR", idx)));
    }

    /** Starts the cipher for encryption or decryption with params, dropping buffered bytes. */
    public void init(boolean forEncryption, CipherParams params) {
        this.forEncryption = forEncryption;
        reset();
        this.cipher.init(forEncryption, params);
    }

    /** The output processBytes would give for len more bytes: whole blocks only. */
    public int getUpdateOutputSize(int len) {
        int total = len + this.bufOff;
        return total - total % this.buf.length;
    }

    /** The output processBytes and doFinal together would give for len more bytes. */
    public int getOutputSize(int len) {
        return len + this.bufOff;
    }

    /**
     * Processes len bytes of in from inOff into out at outOff, a block at a time, keeping the rest
     * buffered; returns the bytes written.
     */
    public int processBytes(int inOff, int len, int outOff, byte[] in, byte[] out) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int blockSize = this.buf.length;
        int length = getUpdateOutputSize(len);
        if (length > 0 && outOff + length > out.length) {
            throw new DataLengthException("output buffer too short");
        }
        int resultLen = 0;
        int gapLen = blockSize - this.bufOff;
        if (len > gapLen) {
            System.arraycopy(in, inOff, this.buf, this.bufOff, gapLen);
            resultLen += this.cipher.processBlock(0, outOff, this.buf, out);
            this.bufOff = 0;
            len -= gapLen;
            inOff += gapLen;
            while (len > blockSize) {
                resultLen += this.cipher.processBlock(inOff, outOff + resultLen, in, out);
                len -= blockSize;
                inOff += blockSize;
            }
        }
        System.arraycopy(in, inOff, this.buf, this.bufOff, len);
        this.bufOff += len;
        if (this.bufOff == blockSize) {
            resultLen += this.cipher.processBlock(0, outOff + resultLen, this.buf, out);
            this.bufOff = 0;
        }
        return resultLen;
    }

    /**
     * Processes the buffered bytes into out at outOff and resets; returns the bytes written. A
     * short last block is an error unless the mode allows it.
     */
    public int doFinal(int outOff, byte[] out) {
        try {
            int resultLen = 0;
            if (outOff + this.bufOff > out.length) {
                throw new DataLengthException("output buffer too short for doFinal()");
            }
            if (this.bufOff != 0) {
                if (!this.partialBlockOkay) {
                    throw new DataLengthException("data not block size aligned");
                }
                this.cipher.processBlock(0, 0, this.buf, this.buf);
                resultLen = this.bufOff;
                this.bufOff = 0;
                System.arraycopy(this.buf, 0, out, outOff, resultLen);
            }
            return resultLen;
        } finally {
            reset();
        }
    }

    /** Clears the buffer and resets the cipher, keeping its key. */
    public void reset() {
        java.util.Arrays.fill(this.buf, (byte) 0);
        this.bufOff = 0;
        this.cipher.reset();
    }
}
