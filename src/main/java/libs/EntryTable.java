package libs;

/**
 * The list of shares a server answers with: a count and a referent, then in the deferred
 * stream a conformant array of {@link EntryRecord}, each 12 bytes of fixed part.
 */
public final class EntryTable extends ArchiveWalker {

    public int count;
    public EntryRecord[] entries;
    /**
     * The table as bytes, when it is walked entry by entry ({@link EntryIterator}): each entry
     * holds its length in the int four bytes in.
     */
    public byte[] data;
    /** How many bytes of {@link #data} hold entries. */
    public int limit;

    /** The little-endian int at offset of {@link #data}. */
    public int readInt(int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    @Override
    public final void readFields(DataStream in) throws ReadOnlyFsException {
        in.align(4);
        count = in.readInt();
        if (in.readInt() == 0) {
            return;
        }
        DataStream slice = in.deferred;
        int size = slice.readInt();
        int fixedOffset = slice.index;
        slice.advance(12 * size);
        if (entries == null) {
            if (size < 0 || size > 0xffff) {
                throw new ReadOnlyFsException("invalid array conformance");
            }
            entries = new EntryRecord[size];
        }
        DataStream fixedPart = slice.derive(fixedOffset);
        for (int i = 0; i < size; i++) {
            if (entries[i] == null) {
                entries[i] = new EntryRecord();
            }
            entries[i].readFields(fixedPart);
        }
    }

    @Override
    public final void writeFields(DataStream out) {
        out.align(4);
        out.writeInt(count);
        out.writeReferent(entries);
        if (entries == null) {
            return;
        }
        DataStream slice = out.deferred;
        slice.writeInt(count);
        int fixedOffset = slice.index;
        slice.advance(12 * count);
        DataStream fixedPart = slice.derive(fixedOffset);
        for (int i = 0; i < count; i++) {
            entries[i].writeFields(fixedPart);
        }
    }
}
