package libs;

import java.io.IOException;

/**
 * One DER-encoded ASN.1 value: its tag byte and its contents.
 */
public final class Asn1Set {
    /** The identifier byte (0x30 SEQUENCE, 0x31 SET, 0xA0 [0] constructed, ...). */
    public final byte tag;
    private final byte[] contents;

    public Asn1Set(byte tag, byte[] contents) {
        this.tag = tag;
        this.contents = contents.clone();
    }

    public Asn1Set(int tag, byte[] contents) {
        this((byte) tag, contents);
    }

    /** The identifier byte of a context-specific tag [number], constructed or primitive. */
    public static byte createTag(byte number, boolean constructed) {
        return (byte) (0x80 | (constructed ? 0x20 : 0) | number & 0x1F);
    }

    /** The same as {@link #createTag(byte, boolean)}. */
    public static byte create(byte number, boolean constructed) {
        return createTag(number, constructed);
    }

    /** The same as {@link #createTag(byte, boolean)}. */
    public static byte contextTag(byte number, boolean constructed) { return createTag(number, constructed); }

    /** The contents, without tag and length. */
    public byte[] getData() {
        return contents.clone();
    }

    /** Writes tag, DER length and contents. */
    public void encode(ByteWriter out) throws IOException {
        out.write(tag);
        out.writeLength(contents.length);
        out.write(contents);
    }

    @Override
    public String toString() {
        return "[tag 0x" + Integer.toHexString(tag & 0xFF) + ", " + contents.length + " bytes]";
    }
}
