package libs;

/**
 * Packs ints and longs into byte arrays and reads them back, most significant byte first.
 */
public final class BytePacking {
    private BytePacking() {
    }

    /**
     * Writes value as four big-endian bytes at out[off..off+3].
     */
    public static void intToBigEndian(int value, int off, byte[] out) {
        out[off] = (byte) (value >>> 24);
        out[off + 1] = (byte) (value >>> 16);
        out[off + 2] = (byte) (value >>> 8);
        out[off + 3] = (byte) value;
    }

    /**
     * Writes value as eight big-endian bytes at out[off..off+7].
     */
    public static void longToBigEndian(long value, int off, byte[] out) {
        intToBigEndian((int) (value >>> 32), off, out);
        intToBigEndian((int) value, off + 4, out);
    }

    /**
     * Reads four big-endian bytes at in[off..off+3].
     */
    public static int bigEndianToInt(byte[] in, int off) {
        return (in[off] << 24) | (in[off + 1] & 0xff) << 16 | (in[off + 2] & 0xff) << 8 | (in[off + 3] & 0xff);
    }

    /**
     * Reads eight big-endian bytes at in[off..off+7].
     */
    public static long bigEndianToLong(byte[] in, int off) {
        return ((long) bigEndianToInt(in, off) << 32) | (bigEndianToInt(in, off + 4) & 0xffffffffL);
    }
}
