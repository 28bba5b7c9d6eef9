package libs;

import java.nio.ByteBuffer;

/**
 * An element of an EBML (Matroska) file as read: its type, its id bytes, where it starts (its id),
 * where its data starts (after the size field) and the size of its data.
 */
public abstract class EbmlElement {
    public ElementType type;
    public final byte[] id;
    /** Where the element's id starts in the file. */
    public long offset;
    /** Where the element's data starts, after the id and the size field. */
    public long dataOffset;
    /** The size of the element's data. */
    public int size;

    protected EbmlElement(byte[] id) {
        this.id = id;
    }

    /** The length of an EBML variable-size integer holding value (1 to 8 bytes). */
    public static int vintLength(long value) {
        int length = 1;
        while (length < 8 && value >= (1L << (7 * length)) - 1) {
            length++;
        }
        return length;
    }

    /** The EBML variable-size integer of value in length bytes, with its length marker bit. */
    public static byte[] encodeVint(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        bytes[0] |= (byte) (0x80 >>> (length - 1));
        return bytes;
    }

    /** The size of the whole element: id, size field and data. */
    public long getTotalSize() {
        return (long) id.length + vintLength(size) + size;
    }

    /** The size of the whole element as read: from its id to the end of its data. */
    public long getSize() {
        return dataOffset - offset + size;
    }

    /** The element encoded: id, size field and data. */
    public abstract ByteBuffer toByteBuffer();

    /** Other name of {@link #toByteBuffer}. */
    public ByteBuffer toBuffer() { return toByteBuffer(); }
}
