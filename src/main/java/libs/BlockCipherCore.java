package libs;

/**
 * Cipher block chaining mode over a block cipher: each plaintext block is XORed with the previous
 * ciphertext block (the IV for the first) before it is encrypted.
 */
public class BlockCipherCore implements SymmetricBlockCipher {
    public final SymmetricBlockCipher cipher;
    private final int blockSize;
    private final byte[] iv;
    private final byte[] cbcV;
    private final byte[] cbcNextV;
    private boolean encrypting;

    public BlockCipherCore(SymmetricBlockCipher cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();
        this.iv = new byte[this.blockSize];
        this.cbcV = new byte[this.blockSize];
        this.cbcNextV = new byte[this.blockSize];
    }

    /**
     * Takes a ParametersWithIv (an IV of exactly one block, with the key or null to keep the key)
     * or bare key parameters, which keep the last IV.
     */
    @Override
    public void init(boolean forEncryption, CipherParams params) {
        boolean wasEncrypting = this.encrypting;
        this.encrypting = forEncryption;
        if (params instanceof ParametersWithIv) {
            ParametersWithIv ivParam = (ParametersWithIv) params;
            byte[] given = ivParam.iv;
            if (given.length != this.blockSize) {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }
            System.arraycopy(given, 0, this.iv, 0, given.length);
            reset();
            if (ivParam.parameters != null) {
                this.cipher.init(forEncryption, ivParam.parameters);
            } else if (wasEncrypting != forEncryption) {
                throw new IllegalArgumentException("cannot change encrypting state without providing key.");
            }
        } else {
            reset();
            if (params != null) {
                this.cipher.init(forEncryption, params);
            } else if (wasEncrypting != forEncryption) {
                throw new IllegalArgumentException("cannot change encrypting state without providing key.");
            }
        }
    }

    @Override
    public String getAlgorithm() {
        return this.cipher.getAlgorithm() + "/CBC";
    }

    @Override
    public int getBlockSize() {
        return this.blockSize;
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        if (inOffset + this.blockSize > input.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (outOffset + this.blockSize > output.length) {
            throw new DataLengthException("output buffer too short");
        }
        if (this.encrypting) {
            for (int i = 0; i < this.blockSize; i++) {
                this.cbcV[i] ^= input[inOffset + i];
            }
            int length = this.cipher.processBlock(0, outOffset, this.cbcV, output);
            System.arraycopy(output, outOffset, this.cbcV, 0, this.blockSize);
            return length;
        }
        System.arraycopy(input, inOffset, this.cbcNextV, 0, this.blockSize);
        int length = this.cipher.processBlock(inOffset, outOffset, input, output);
        for (int i = 0; i < this.blockSize; i++) {
            output[outOffset + i] ^= this.cbcV[i];
        }
        System.arraycopy(this.cbcNextV, 0, this.cbcV, 0, this.blockSize);
        return length;
    }

    @Override
    public void reset() {
        System.arraycopy(this.iv, 0, this.cbcV, 0, this.iv.length);
        java.util.Arrays.fill(this.cbcNextV, (byte) 0);
        this.cipher.reset();
    }
}
