package libs;

/**
 * The Blowfish block cipher, as {@link BlowfishCipher} of the same kind.
 */
public class CipherImpl implements SymmetricBlockCipher {
    private final BlowfishCipher cipher;

    public CipherImpl(byte kind) {
        this.cipher = new BlowfishCipher(kind);
    }

    @Override
    public void init(boolean forEncryption, CipherParams params) {
        this.cipher.init(forEncryption, params);
    }

    @Override
    public String getAlgorithm() {
        return this.cipher.getAlgorithm();
    }

    @Override
    public int getBlockSize() {
        return this.cipher.getBlockSize();
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        return this.cipher.processBlock(inOffset, outOffset, input, output);
    }

    @Override
    public void reset() {
        this.cipher.reset();
    }
}
