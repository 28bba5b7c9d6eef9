package libs;

/**
 * Output feedback mode over a block cipher: the register is encrypted again and again, and each
 * block of output is the input XORed with the newest encryption.
 */
public final class OfbEngine implements SymmetricBlockCipher {
    public final SymmetricBlockCipher cipher;
    public final int blockSize;
    private final byte[] iv;
    private final byte[] ofbV;
    private final byte[] ofbOutV;

    /** @param bitBlockSize the feedback width in bits, a whole number of bytes up to the cipher's block */
    public OfbEngine(SymmetricBlockCipher cipher, int bitBlockSize) {
        this.cipher = cipher;
        this.blockSize = bitBlockSize / 8;
        this.iv = new byte[cipher.getBlockSize()];
        this.ofbV = new byte[cipher.getBlockSize()];
        this.ofbOutV = new byte[cipher.getBlockSize()];
    }

    @Override
    public void init(boolean forEncryption, CipherParams params) {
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
        return this.cipher.getAlgorithm() + "/OFB" + (this.blockSize * 8);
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
        this.cipher.processBlock(0, 0, this.ofbV, this.ofbOutV);
        for (int i = 0; i < this.blockSize; i++) {
            output[outOffset + i] = (byte) (this.ofbOutV[i] ^ input[inOffset + i]);
        }
        int keep = this.ofbV.length - this.blockSize;
        System.arraycopy(this.ofbV, this.blockSize, this.ofbV, 0, keep);
        System.arraycopy(this.ofbOutV, 0, this.ofbV, keep, this.blockSize);
        return this.blockSize;
    }

    @Override
    public void reset() {
        System.arraycopy(this.iv, 0, this.ofbV, 0, this.iv.length);
        this.cipher.reset();
    }
}
