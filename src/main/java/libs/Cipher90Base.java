package libs;

import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Triple DES (DESede, encrypt-decrypt-encrypt) with 8-byte blocks and a 16- or 24-byte key, one
 * block at a time; BouncyCastle's engine does the work.
 */
public class Cipher90Base implements SymmetricBlockCipher {
    private final DESedeEngine engine = new DESedeEngine();

    /** Takes the key as a ByteArrayBlock. */
    @Override
    public void init(boolean forEncryption, CipherParams params) {
        if (!(params instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("invalid parameter passed to DESede init - "
                    + (params == null ? "null" : params.getClass().getName()));
        }
        this.engine.init(forEncryption, new KeyParameter(((ByteArrayBlock) params).data));
    }

    @Override
    public String getAlgorithm() {
        return "DESede";
    }

    @Override
    public int getBlockSize() {
        return 8;
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        return this.engine.processBlock(input, inOffset, output, outOffset);
    }

    @Override
    public void reset() {
        this.engine.reset();
    }
}
