package libs;

/**
 * The header of a box in an ISO media (MP4) file: its size in bytes, header included, and its
 * four-character type. A size of 1 on disk means a 64-bit size follows the type.
 */
public class BoxHeader extends AtomContext {
    /** Whether the size was read from (or needs) the 64-bit field. */
    public boolean largeSize;

    public BoxHeader() {
        super(0L, null);
    }

    public BoxHeader(String type) {
        super(0L, type);
    }

    public BoxHeader(long size, String type) {
        super(size, type);
    }

    /** A header for a box of {@code type} that is {@code size} bytes long. */
    public static BoxHeader create(long size, String type) {
        return new BoxHeader(size, type);
    }

    /**
     * Reads a header from the start of data: a big-endian 32-bit size, the type and, for size 1,
     * a 64-bit size. Returns null when data is too short or the size is smaller than the header
     * itself (so also for 0, "to the end of the file", which gives no place for a next box).
     */
    public static BoxHeader parse(byte[] data) {
        if (data == null || data.length < 8) {
            return null;
        }
        long size = readUInt(data, 0, 4);
        String type = new String(data, 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        BoxHeader header = new BoxHeader(size, type);
        if (size == 1L) {
            if (data.length < 16) {
                return null;
            }
            header.size = readUInt(data, 8, 8);
            header.largeSize = true;
        }
        if (header.size < header.headerSize()) {
            return null;
        }
        return header;
    }

    /** Same as parse of the bytes the buffer has left (from its position to its limit). */
    public static BoxHeader parse(java.nio.ByteBuffer data) {
        byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        return parse(bytes);
    }

    private static long readUInt(byte[] data, int offset, int count) {
        long value = 0L;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | (data[offset + i] & 0xFFL);
        }
        return value;
    }

    /** 16 bytes when the size needs the 64-bit field, else 8. */
    public long headerSize() {
        return (this.largeSize || this.size > 0xFFFFFFFFL) ? 16L : 8L;
    }

    /** The size of the box's content after the header. */
    public long bodySize() {
        return this.size - headerSize();
    }

    public void setSize(long size) {
        this.size = size;
    }
}
