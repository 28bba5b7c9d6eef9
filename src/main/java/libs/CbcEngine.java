package libs;

/**
 * Cipher feedback mode that works a byte at a time: each output byte is the input byte XORed
 * with the encrypted feedback register, and a block of ciphertext is shifted into the register
 * once it is complete.
 */
public class CbcEngine implements SymmetricBlockCipher {
    public final SymmetricBlockCipher cipher;
    /** The feedback width in bytes. */
    public final int blockSize;
    /** The IV given at init, one cipher block long. */
    public final byte[] iv;
    private final byte[] cfbV;
    private final byte[] cfbOutV;
    private final byte[] inBuf;
    private int byteCount;
    private boolean encrypting;

    /** @param bitBlockSize the feedback width in bits, a whole number of bytes up to the cipher's block */
    public CbcEngine(SymmetricBlockCipher cipher, int bitBlockSize) {
        if (bitBlockSize > cipher.getBlockSize() * 8 || bitBlockSize < 8 || bitBlockSize % 8 != 0) {
            throw new IllegalArgumentException("CFB" + bitBlockSize + " not supported");
        }
        this.cipher = cipher;
        this.blockSize = bitBlockSize / 8;
        this.iv = new byte[cipher.getBlockSize()];
        this.cfbV = new byte[cipher.getBlockSize()];
        this.cfbOutV = new byte[cipher.getBlockSize()];
        this.inBuf = new byte[this.blockSize];
    }

    /** Takes a ParametersWithIv (a short IV fills the end of the register) or bare key parameters. */
    @Override
    public void init(boolean forEncryption, CipherParams params) {
        this.encrypting = forEncryption;
        if (params instanceof ParametersWithIv) {
            ParametersWithIv ivParam = (ParametersWithIv) params;
            byte[] given = ivParam.iv;
            java.util.Arrays.fill(this.iv, (byte) 0);
            System.arraycopy(given, 0, this.iv, this.iv.length - given.length, given.length);
            reset();
            if (ivParam.parameters != null) {
                this.cipher.init(true, ivParam.parameters);
            }
        } else {
            reset();
            if (params != null) {
                this.cipher.init(true, params);
            }
        }
    }

    @Override
    public String getAlgorithm() {
        return this.cipher.getAlgorithm() + "/CFB" + (this.blockSize * 8);
    }

    @Override
    public int getBlockSize() {
        return this.blockSize;
    }

    /** Encrypts or decrypts one byte. */
    public byte mapByte(byte in) {
        if (this.byteCount == 0) {
            this.cipher.processBlock(0, 0, this.cfbV, this.cfbOutV);
        }
        byte out = (byte) (this.cfbOutV[this.byteCount] ^ in);
        this.inBuf[this.byteCount++] = this.encrypting ? out : in;
        if (this.byteCount == this.blockSize) {
            this.byteCount = 0;
            int keep = this.cfbV.length - this.blockSize;
            System.arraycopy(this.cfbV, this.blockSize, this.cfbV, 0, keep);
            System.arraycopy(this.inBuf, 0, this.cfbV, keep, this.blockSize);
        }
        return out;
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        if (inOffset + this.blockSize > input.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (outOffset + this.blockSize > output.length) {
            throw new DataLengthException("output buffer too short");
        }
        for (int i = 0; i < this.blockSize; i++) {
            output[outOffset + i] = mapByte(input[inOffset + i]);
        }
        return this.blockSize;
    }

    @Override
    public void reset() {
        System.arraycopy(this.iv, 0, this.cfbV, 0, this.iv.length);
        java.util.Arrays.fill(this.inBuf, (byte) 0);
        this.byteCount = 0;
        this.cipher.reset();
    }
}
