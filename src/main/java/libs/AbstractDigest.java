package libs;

import java.security.MessageDigest;

/**
 * A JCA MessageDigest whose work is done by a DigestFunction engine; subclasses set the engine and give
 * a clone its own copy of it.
 */
public abstract class AbstractDigest extends MessageDigest implements Cloneable {
    /**
     * The engine holding the running hash.
     */
    public DigestFunction digest;

    public AbstractDigest(java.lang.String algorithm) {
        super(algorithm);
    }

    @Override
    public void engineReset() {
        digest.reset();
    }

    @Override
    public void engineUpdate(byte input) {
        digest.updateByte(input);
    }

    @Override
    public void engineUpdate(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
    }

    @Override
    public int engineGetDigestLength() {
        return digest.getDigestLength();
    }

    /**
     * The hash of everything given since the last reset; the engine is reset afterwards.
     */
    @Override
    public byte[] engineDigest() {
        byte[] result = new byte[digest.getDigestLength()];
        digest.doFinal(0, result);
        return result;
    }
}
