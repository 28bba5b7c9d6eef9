package libs;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RC2Parameters;

/**
 * The library's block cipher over a BouncyCastle block cipher (an engine or a mode): the
 * library's parameters become BouncyCastle's, and each block goes through the BouncyCastle one.
 */
public class BcBlockCipherCodec implements SymmetricBlockCipher {
    /** The BouncyCastle cipher that does the work. */
    public final BlockCipher engine;

    public BcBlockCipherCodec(BlockCipher engine) {
        this.engine = engine;
    }

    /**
     * BouncyCastle's parameters for the library's: a ByteArrayBlock is a key, a SizedByteBlock a
     * key with its effective bit count (RC2), a ParametersWithIv an IV with such a key or null.
     */
    public static CipherParameters toBc(CipherParams params) {
        if (params == null) {
            return null;
        }
        if (params instanceof ParametersWithIv) {
            ParametersWithIv ivParams = (ParametersWithIv) params;
            return new ParametersWithIV(toBc(ivParams.parameters), ivParams.iv);
        }
        if (params instanceof SizedByteBlock) {
            return new RC2Parameters(((SizedByteBlock) params).data, ((SizedByteBlock) params).size);
        }
        if (params instanceof ByteArrayBlock) {
            return new KeyParameter(((ByteArrayBlock) params).data);
        }
        throw new IllegalArgumentException("unknown parameters: " + params.getClass().getName());
    }

    @Override
    public void init(boolean forEncryption, CipherParams params) {
        this.engine.init(forEncryption, toBc(params));
    }

    @Override
    public String getAlgorithm() {
        return this.engine.getAlgorithmName();
    }

    @Override
    public int getBlockSize() {
        return this.engine.getBlockSize();
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        try {
            return this.engine.processBlock(input, inOffset, output, outOffset);
        } catch (org.bouncycastle.crypto.DataLengthException e) {
            throw new DataLengthException(e.getMessage());
        }
    }

    @Override
    public void reset() {
        this.engine.reset();
    }
}
