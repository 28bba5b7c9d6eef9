package libs;

import org.bouncycastle.crypto.Digest;

/**
 * A DigestFunction whose hashing is done by a Bouncy Castle digest engine.
 */
public abstract class BcDigestAdapter implements DigestFunction {
    public final Digest engine;

    public BcDigestAdapter(Digest engine) {
        this.engine = engine;
    }

    @Override
    public java.lang.String getAlgorithm() {
        return engine.getAlgorithmName();
    }

    @Override
    public int getDigestLength() {
        return engine.getDigestSize();
    }

    /**
     * Writes the hash into out at outOff, resets the engine and returns the hash length.
     */
    @Override
    public int doFinal(int outOff, byte[] out) {
        return engine.doFinal(out, outOff);
    }

    @Override
    public void reset() {
        engine.reset();
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        engine.update(input, offset, length);
    }

    @Override
    public void updateByte(byte input) {
        engine.update(input);
    }
}
