package libs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a Vorbis comment header: the vendor string and the comments, each "NAME=value".
 */
public final class CommentBlock {
    /** The encoder named in the header. */
    public java.lang.String vendor;
    /** The comments, each "NAME=value", in file order. */
    public final List<java.lang.String> comments = new ArrayList<>();

    public CommentBlock(java.lang.String vendor) {
        this.vendor = vendor;
    }

    /** A block with an empty vendor string and no comments, which a tag is removed with. */
    public static CommentBlock createEmpty() {
        return new CommentBlock("");
    }

    /**
     * The body as stored: the vendor's length and UTF-8 bytes, the count of the comments, then
     * each comment's length and UTF-8 bytes; the numbers are 32-bit little-endian.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, vendor);
        writeInt(out, comments.size());
        for (java.lang.String comment : comments) {
            writeString(out, comment);
        }
        return out.toByteArray();
    }

    /**
     * Reads a body written as {@link #toBytes} gives it, from offset of data.
     *
     * @throws ValidationException when a length runs past the end of the data
     */
    public static CommentBlock parse(byte[] data, int offset) throws ValidationException {
        int[] pos = {offset};
        CommentBlock block = new CommentBlock(readString(data, pos));
        int count = readInt(data, pos);
        for (int i = 0; i < count; i++) {
            block.comments.add(readString(data, pos));
        }
        return block;
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >>> 24) & 0xff);
    }

    private static void writeString(ByteArrayOutputStream out, java.lang.String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeInt(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static int readInt(byte[] data, int[] pos) throws ValidationException {
        int p = pos[0];
        if (p + 4 > data.length) {
            throw new ValidationException("Vorbis comment header cut short");
        }
        pos[0] = p + 4;
        return (data[p] & 0xff) | (data[p + 1] & 0xff) << 8 | (data[p + 2] & 0xff) << 16 | (data[p + 3] & 0xff) << 24;
    }

    private static java.lang.String readString(byte[] data, int[] pos) throws ValidationException {
        int length = readInt(data, pos);
        if (length < 0 || pos[0] + length > data.length) {
            throw new ValidationException("Vorbis comment length " + length + " runs past the header");
        }
        java.lang.String text = new java.lang.String(data, pos[0], length, StandardCharsets.UTF_8);
        pos[0] += length;
        return text;
    }
}
