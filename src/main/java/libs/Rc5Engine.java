package libs;

import org.bouncycastle.crypto.engines.RC532Engine;
import org.bouncycastle.crypto.params.RC5Parameters;

/**
 * The RC5 block cipher with 32-bit words (RC5-32, 8-byte blocks, RFC 2040) on Bouncy Castle's
 * {@link RC532Engine}, the engine of the JCE cipher {@link DefaultStreamConfig}. Its cipher sets
 * the number of rounds ({@link #prefix}) and clears the keyed engine ({@link #type}) once it is
 * made; a key sets it.
 */
public class Rc5Engine implements SymmetricBlockCipher {
    /** The variant the callers build it with; every variant is RC5-32. */
    public final byte variant;
    /** The number of rounds. */
    public int prefix = 12;
    /** Bouncy Castle's engine keyed by the last init (an RC532Engine), null until a key is set. */
    public Object type;

    public Rc5Engine(byte variant) {
        this.variant = variant;
    }

    @Override
    public String getAlgorithm() {
        return "RC5-32";
    }

    @Override
    public int getBlockSize() {
        return 8;
    }

    /**
     * Sets the key (a {@link ByteArrayBlock}), {@link #prefix} rounds and the direction.
     *
     * @throws IllegalArgumentException for any other parameters
     */
    @Override
    public void init(boolean forEncryption, CipherParams params) {
        if (!(params instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("invalid parameter passed to RC532 init - "
                    + (params == null ? "null" : params.getClass().getName()));
        }
        RC532Engine engine = new RC532Engine();
        engine.init(forEncryption, new RC5Parameters(((ByteArrayBlock) params).data, prefix));
        this.type = engine;
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        if (type == null) {
            throw new IllegalStateException("RC5 engine not initialised");
        }
        if (inOffset + 8 > input.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (outOffset + 8 > output.length) {
            throw new DataLengthException("output buffer too short");
        }
        return ((RC532Engine) type).processBlock(input, inOffset, output, outOffset);
    }

    /** Nothing to reset: a block depends only on the key. */
    @Override
    public void reset() {
    }
}
