package libs;

import java.util.Arrays;

/**
 * A text of an ID3v2 frame as its bytes, with the text encoding byte that the frame stores in front
 * of it: 0 ISO-8859-1, 1 UTF-16 with a byte-order mark, 2 UTF-16BE, 3 UTF-8.
 */
public final class TagHeader {
    /** The text encoding, 0 to 3. */
    public final byte encoding;
    /** The same encoding byte, under the name some frames read it by. */
    public final byte tag;
    /** The text's bytes, without terminator. */
    public final byte[] value;

    /**
     * An empty text in the given encoding.
     */
    public TagHeader(byte encoding) {
        this(encoding, new byte[0]);
    }

    /**
     * A text of the given bytes in the given encoding; the array is kept, not copied.
     */
    public TagHeader(byte encoding, byte[] value) {
        this.encoding = encoding;
        this.tag = encoding;
        this.value = value;
    }

    /**
     * The zero bytes that end a text of this encoding in a frame: two for the UTF-16 encodings 1
     * and 2, one for the others.
     */
    public byte[] terminator() {
        return new byte[encoding == 1 || encoding == 2 ? 2 : 1];
    }

    // Other names of terminator.
    public byte[] getData() { return terminator(); }

    public byte[] toBytes() { return terminator(); }

    /**
     * The text's bytes as a frame stores them.
     *
     * @param includeBom        whether a UTF-16 text (encoding 1) gets its little-endian byte-order
     *                          mark in front when its bytes do not already start with one
     * @param includeTerminator whether the terminator follows the text
     */
    public byte[] encode(boolean includeBom, boolean includeTerminator) {
        byte[] bom = new byte[0];
        if (includeBom && encoding == 1 && !startsWithBom()) {
            bom = new byte[]{(byte) 0xFF, (byte) 0xFE};
        }
        byte[] end = includeTerminator ? terminator() : new byte[0];
        byte[] out = new byte[bom.length + value.length + end.length];
        System.arraycopy(bom, 0, out, 0, bom.length);
        System.arraycopy(value, 0, out, bom.length, value.length);
        System.arraycopy(end, 0, out, bom.length + value.length, end.length);
        return out;
    }

    // Other names of encode.
    public byte[] encodeBody(boolean includeBom, boolean includeTerminator) { return encode(includeBom, includeTerminator); }

    public byte[] toBytes(boolean includeBom, boolean includeTerminator) { return encode(includeBom, includeTerminator); }

    private boolean startsWithBom() {
        return value.length >= 2 && ((value[0] == (byte) 0xFF && value[1] == (byte) 0xFE)
                || (value[0] == (byte) 0xFE && value[1] == (byte) 0xFF));
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TagHeader)) {
            return false;
        }
        TagHeader other = (TagHeader) obj;
        return encoding == other.encoding && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return 31 * encoding + Arrays.hashCode(value);
    }
}
