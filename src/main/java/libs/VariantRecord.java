package libs;

/**
 * One entry of a chained list in a response, such as a change notification: the offset of the
 * next entry, its type and its text. The kind tells what list the entry comes from.
 */
public final class VariantRecord {

    public final byte kind;
    /** Offset from this entry to the next one, 0 for the last. */
    public int offset;
    /** What the entry reports. */
    public EntryType type;
    /** The name the entry carries. */
    public java.lang.String text;

    public VariantRecord(byte kind) {
        this.kind = kind;
    }

    @Override
    public java.lang.String toString() {
        return "VariantRecord{type=" + this.type + ", text='" + this.text + "'}";
    }
}
