package libs;

/**
 * Reads little-endian numbers from byte arrays (the byte order of ZIP headers).
 */
public final class LittleEndian {
    private LittleEndian() {
    }

    /** The unsigned 16-bit number at offset. */
    public static int readShort(int offset, byte[] data) {
        return data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8;
    }

    /** The 32-bit number in the first four bytes. */
    public static int readInt(byte[] data) {
        return data[0] & 0xFF | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
    }

    /** The 64-bit number in the first eight bytes. */
    public static long readLong(byte[] data) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = value << 8 | data[i] & 0xFF;
        }
        return value;
    }

    /** Copies the four bytes at offset of data into word and gives their 32-bit number. */
    public static int readIntAt(byte[] data, int offset, byte[] word) {
        System.arraycopy(data, offset, word, 0, 4);
        return readInt(word);
    }
}
