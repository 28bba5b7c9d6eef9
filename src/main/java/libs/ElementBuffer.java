package libs;

/** An MFT record: its attributes follow one another from the offset the record header gives. */
public class ElementBuffer extends NodeContext {
    public ElementBuffer(byte[] data) {
        super(data);
    }

    /** The byte at the offset, such as an attribute's non-resident flag. */
    public int readFlag(int offset) {
        return readByte(offset);
    }

    /** The offset stored as a 16-bit value at the offset, such as that of the first attribute (at 20). */
    public int readStart(int offset) {
        return readShort(offset);
    }
}
