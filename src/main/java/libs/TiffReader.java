package libs;

/**
 * Reads the values of a TIFF stream at absolute offsets: 16- and 32-bit numbers in the byte order
 * of the stream, and runs of bytes. The byte order is little-endian ("II") until
 * {@link #bigEndian} is set from the header ("MM").
 */
public final class TiffReader {
    /** The TIFF bytes. */
    public final ByteSource source;
    /** Whether numbers are stored most significant byte first. */
    public boolean bigEndian;

    public TiffReader(ByteSource source) {
        this.source = source;
    }

    /** Number of bytes in the stream. */
    public long length() {
        return source.length();
    }

    /** A copy of {@code length} bytes from {@code offset}. */
    public byte[] readBytes(int offset, int length) {
        return source.copyRange(offset, length);
    }

    /** The signed 16-bit number at {@code offset}. */
    public short readShort(int offset) {
        int b0 = source.byteAt(offset) & 0xff;
        int b1 = source.byteAt(offset + 1) & 0xff;
        return (short) (bigEndian ? b0 << 8 | b1 : b1 << 8 | b0);
    }

    /** The unsigned 16-bit number at {@code offset}, 0 to 65535. */
    public int readUShort(int offset) {
        return readShort(offset) & 0xffff;
    }

    /** The 32-bit number at {@code offset}. */
    public int readInt(int offset) {
        int b0 = source.byteAt(offset) & 0xff;
        int b1 = source.byteAt(offset + 1) & 0xff;
        int b2 = source.byteAt(offset + 2) & 0xff;
        int b3 = source.byteAt(offset + 3) & 0xff;
        return bigEndian ? b0 << 24 | b1 << 16 | b2 << 8 | b3 : b3 << 24 | b2 << 16 | b1 << 8 | b0;
    }
}
