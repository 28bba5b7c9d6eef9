package libs;

import java.nio.charset.StandardCharsets;

/**
 * The bytes of a TrueType or OpenType font as its tables read them: big-endian numbers of the
 * sizes the font format uses, at a position that can be moved to any table. The bytes come
 * from a {@link SeekableReader} that holds the whole font.
 */
public final class FontDataStream implements TableDataInput {
    /** The font's bytes. */
    public final SeekableReader source;

    public FontDataStream(SeekableReader source) {
        this.source = source;
    }

    /** The number of bytes of the font. */
    public long length() {
        return source.length();
    }

    /** The current position. */
    public long getPosition() {
        return source.position();
    }

    /** Moves to the position. */
    public void seek(long position) {
        source.seek(position);
    }

    /** The next byte as an unsigned number, or -1 at the end. */
    public int readUnsignedByte() {
        return source.read();
    }

    /** The next byte as a signed number. */
    public byte readSignedByte() {
        return (byte) source.read();
    }

    /** The next two bytes as a signed number. */
    @Override
    public short readShort() {
        return source.readShort();
    }

    /** The next two bytes as an unsigned number. */
    public int readUnsignedShort() {
        return source.readUnsignedShort();
    }

    @Override
    public int readInt() {
        return readUnsignedShort();
    }

    @Override
    public int nextInt() {
        return readUnsignedShort();
    }

    @Override
    public short skipValue() {
        return readShort();
    }

    @Override
    public float begin() {
        return readFixed();
    }

    /** The next four bytes as an unsigned number. */
    public long readUnsignedInt() {
        long high = readUnsignedShort();
        return (high << 16) | readUnsignedShort();
    }

    /** The next four bytes as a 16.16 fixed-point number (a table or font version). */
    public float readFixed() {
        float value = readShort();
        return value + readUnsignedShort() / 65536.0F;
    }

    /** The next two bytes as a 2.14 fixed-point number (a composite glyph's scale). */
    public float readF2Dot14() {
        return readShort() / 16384.0F;
    }

    /** The next four bytes as a table tag (such as "glyf" or "CFF "). */
    public String readTag() {
        return new String(readBytes(4), StandardCharsets.ISO_8859_1);
    }

    /** The next count bytes; fewer when the font ends first. */
    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        int done = 0;
        while (done < count) {
            int read = source.read(bytes, done, count - done);
            if (read <= 0) {
                break;
            }
            done += read;
        }
        if (done < count) {
            byte[] shorter = new byte[done];
            System.arraycopy(bytes, 0, shorter, 0, done);
            return shorter;
        }
        return bytes;
    }
}
