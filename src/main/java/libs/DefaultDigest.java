package libs;

import java.io.ByteArrayOutputStream;

/**
 * The "null" digest of raw signatures (NONEwithDSA): it hashes nothing, doFinal hands back the
 * bytes fed since the last reset, which must already be a hash.
 */
public class DefaultDigest implements DigestFunction {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @Override
    public String getAlgorithm() {
        return "NULL";
    }

    /** The number of bytes fed so far. */
    @Override
    public int getDigestLength() {
        return buffer.size();
    }

    @Override
    public int doFinal(int offset, byte[] out) {
        int size = buffer.size();
        System.arraycopy(buffer.toByteArray(), 0, out, offset, size);
        reset();
        return size;
    }

    @Override
    public void reset() {
        buffer.reset();
    }

    @Override
    public void update(byte[] in, int offset, int length) {
        buffer.write(in, offset, length);
    }

    @Override
    public void updateByte(byte in) {
        buffer.write(in);
    }
}
