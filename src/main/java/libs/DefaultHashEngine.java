package libs;

/**
 * The engine a session config holds until {@link AbstractSessionConfig#init} gives it the real
 * one: it passes data through unchanged in 8-byte blocks and adds no digest, so the config's
 * defaults (8-byte blocks, no length) hold.
 */
public final class DefaultHashEngine implements HashEngine {
    /** Block length in bytes. */
    public static final int BLOCK_LENGTH = 8;

    /** Bytes passed through so far. */
    private long totalLength;

    /** Writes n as four big-endian bytes at the start of arr. */
    @Override
    public void writeLength(int n, byte[] arr) {
        arr[0] = (byte) (n >>> 24);
        arr[1] = (byte) (n >>> 16);
        arr[2] = (byte) (n >>> 8);
        arr[3] = (byte) n;
    }

    /** Copies the block at offset n of v to the start of outBuf, unchanged. */
    @Override
    public void processBlock(byte[] v, int n, byte[] outBuf) {
        System.arraycopy(v, n, outBuf, 0, BLOCK_LENGTH);
        totalLength += BLOCK_LENGTH;
    }

    /** Puts byteVal at pos of w. */
    @Override
    public void writeWord(int pos, int byteVal, byte[] w) {
        w[pos] = (byte) byteVal;
    }

    /** No digest is added. */
    @Override
    public int getDigestLength() {
        return 0;
    }

    /** Sets the count of bytes passed through from a length in bits. */
    @Override
    public void setTotalLength(long bitLen) {
        totalLength = bitLen >>> 3;
    }

    @Override
    public int getBlockLength() {
        return BLOCK_LENGTH;
    }

    /** No digest is made. */
    @Override
    public int getDigestSize() {
        return 0;
    }

    /** Counts amount bytes at offset n of v as passed through. */
    @Override
    public void update(byte[] v, int n, int amount) {
        totalLength += amount;
    }
}
