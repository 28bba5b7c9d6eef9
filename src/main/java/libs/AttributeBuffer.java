package libs;

/**
 * One attribute inside an MFT record: offsets are counted from the attribute's header, and the
 * bytes are read little-endian from the record.
 */
public class AttributeBuffer {
    public final FileRecord record;
    public final int start;

    public AttributeBuffer(FileRecord record, int start) {
        this.record = record;
        this.start = start;
    }

    public int readShortLE(int offset) {
        return record.readShort(start + offset);
    }

    public int readIntLE(int offset) {
        return record.readInt(start + offset);
    }

    public long readLongLE(int offset) {
        return record.readLong(start + offset);
    }

    /** The attribute type (0x10 standard information, 0x30 file name, ...). */
    public int getType() {
        return readIntLE(0);
    }

    /** The offset of a resident attribute's value, from the attribute's header. */
    public int getValueOffset() {
        return readShortLE(0x14);
    }

    /** The file attribute flags of a standard information attribute (read-only 1, hidden 2, ...). */
    public int getFlags() {
        return readIntLE(getValueOffset() + 0x20);
    }
}
