package libs;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RC2Parameters;

/**
 * The library's block cipher as BouncyCastle's BlockCipher, so BouncyCastle's modes can run
 * over it.
 */
public class BcBlockCipherBridge implements BlockCipher {
    public final SymmetricBlockCipher cipher;

    public BcBlockCipherBridge(SymmetricBlockCipher cipher) {
        this.cipher = cipher;
    }

    /** The library's parameters for BouncyCastle's key and IV parameters. */
    public static CipherParams fromBc(CipherParameters params) {
        if (params == null) {
            return null;
        }
        if (params instanceof ParametersWithIV) {
            ParametersWithIV ivParams = (ParametersWithIV) params;
            return new ParametersWithIv(fromBc(ivParams.getParameters()), ivParams.getIV());
        }
        if (params instanceof RC2Parameters) {
            return new SizedByteBlock(((RC2Parameters) params).getEffectiveKeyBits(), ((RC2Parameters) params).getKey());
        }
        if (params instanceof KeyParameter) {
            return new ByteArrayBlock(((KeyParameter) params).getKey());
        }
        throw new IllegalArgumentException("unknown parameters: " + params.getClass().getName());
    }

    @Override
    public void init(boolean forEncryption, CipherParameters params) {
        this.cipher.init(forEncryption, fromBc(params));
    }

    @Override
    public String getAlgorithmName() {
        return this.cipher.getAlgorithm();
    }

    @Override
    public int getBlockSize() {
        return this.cipher.getBlockSize();
    }

    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        return this.cipher.processBlock(inOff, outOff, in, out);
    }

    @Override
    public void reset() {
        this.cipher.reset();
    }
}
