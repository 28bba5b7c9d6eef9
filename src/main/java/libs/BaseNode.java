package libs;

import java.nio.charset.StandardCharsets;

/**
 * An attribute of an MFT record, at an offset in the record: type at +0, length at +4, the
 * non-resident flag at +8, the name's length (in chars) at +9 and offset at +10, flags at +12 and
 * the attribute id at +14. A resident attribute's value length is at +16 and offset at +20.
 */
public class BaseNode {
    public final NodeContext context;
    public final int offset;

    public BaseNode(NodeContext context, int offset) {
        this.context = context;
        this.offset = offset;
    }

    /** The attribute type, such as 0x30 for a file name. */
    public int getType() {
        return this.context.readInt(this.offset);
    }

    /** The length of the whole attribute in bytes. */
    public int getSize() {
        return this.context.readInt(this.offset + 4);
    }

    /** Whether the value is stored in the record itself. */
    public boolean isResident() {
        return this.context.readByte(this.offset + 8) == 0;
    }

    public int getAttributeId() {
        return this.context.readShort(this.offset + 14);
    }

    /** The 16-bit value at offset from the attribute's header, such as the attribute id at 14. */
    public int getInt(int offset) {
        return this.context.readShort(this.offset + offset);
    }

    /** The attribute's name (UTF-16), empty for an unnamed attribute. */
    public String getName() {
        int length = this.context.readByte(this.offset + 9);
        int nameOffset = this.offset + this.context.readShort(this.offset + 10);
        return new String(this.context.data, nameOffset, length * 2, StandardCharsets.UTF_16LE);
    }

    /** The length of a resident value. */
    public int getValueLength() {
        return this.context.readInt(this.offset + 16);
    }

    /** Where a resident value starts in the record. */
    public int getValueOffset() {
        return this.offset + this.context.readShort(this.offset + 20);
    }

    /** A copy of a resident value. */
    public byte[] readValue() {
        byte[] value = new byte[getValueLength()];
        System.arraycopy(this.context.data, getValueOffset(), value, 0, value.length);
        return value;
    }
}
