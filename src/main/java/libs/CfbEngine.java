package libs;

/**
 * Cipher feedback mode over a block cipher: each block of output is the input XORed with the
 * encrypted feedback register, and the ciphertext is shifted into the register.
 */
public final class CfbEngine implements SymmetricBlockCipher {
    public final SymmetricBlockCipher cipher;
    public final int blockSize;
    private final byte[] iv;
    private final byte[] cfbV;
    private final byte[] cfbOutV;
    private boolean encrypting;

    /** @param bitBlockSize the feedback width in bits, a whole number of bytes up to the cipher's block */
    public CfbEngine(SymmetricBlockCipher cipher, int bitBlockSize) {
        this.cipher = cipher;
        this.blockSize = bitBlockSize / 8;
        this.iv = new byte[cipher.getBlockSize()];
        this.cfbV = new byte[cipher.getBlockSize()];
        this.cfbOutV = new byte[cipher.getBlockSize()];
    }

    @Override
    public void init(boolean forEncryption, CipherParams params) {
        this.encrypting = forEncryption;
        if (params instanceof ParametersWithIv) {
            ParametersWithIv ivParam = (ParametersWithIv) params;
            byte[] given = ivParam.iv;
            // A short IV fills the end of the register; the bytes before it are zero.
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

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        if (inOffset + this.blockSize > input.length) {
            throw new IllegalArgumentException("input buffer too short");
        }
        if (outOffset + this.blockSize > output.length) {
            throw new IllegalArgumentException("output buffer too short");
        }
        this.cipher.processBlock(0, 0, this.cfbV, this.cfbOutV);
        int keep = this.cfbV.length - this.blockSize;
        System.arraycopy(this.cfbV, this.blockSize, this.cfbV, 0, keep);
        for (int i = 0; i < this.blockSize; i++) {
            byte in = input[inOffset + i];
            byte out = (byte) (this.cfbOutV[i] ^ in);
            output[outOffset + i] = out;
            // The ciphertext goes into the register: the output when encrypting, the input when not.
            this.cfbV[keep + i] = this.encrypting ? out : in;
        }
        return this.blockSize;
    }

    @Override
    public void reset() {
        System.arraycopy(this.iv, 0, this.cfbV, 0, this.iv.length);
        this.cipher.reset();
    }
}
