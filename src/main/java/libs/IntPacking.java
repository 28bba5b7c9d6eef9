package libs;

/**
 * Packs ints into byte arrays and reads them back, least significant byte first.
 */
public final class IntPacking {
    private IntPacking() {
    }

    /**
     * Reads four little-endian bytes at in[off..off+3].
     */
    public static int littleEndianToInt(int off, byte[] in) {
        return (in[off] & 0xff) | (in[off + 1] & 0xff) << 8 | (in[off + 2] & 0xff) << 16 | in[off + 3] << 24;
    }

    /**
     * Writes each word of words as four little-endian bytes into out, one after another from
     * the start.
     */
    public static void intsToBytes(byte[] out, int[] words) {
        for (int i = 0; i < words.length; i++) {
            int value = words[i];
            int off = i * 4;
            out[off] = (byte) value;
            out[off + 1] = (byte) (value >>> 8);
            out[off + 2] = (byte) (value >>> 16);
            out[off + 3] = (byte) (value >>> 24);
        }
    }
}
