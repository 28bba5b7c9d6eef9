/*
 * Request and response record for operation 15 that sends a backslash-prefixed server name and
 * decodes a table of name, type and comment entries. writeRequest puts the name and version in the
 * main stream and the entry table in the deferred stream; readResponse decodes the table from the
 * deferred stream only when its count is non-zero, and getEntries copies the decoded rows into
 * ItemBase triples.
 */
package libs;

public final class StringRecord extends Record {

    public final String escapedValue;
    public int extra;
    public int flags;

    public int version;

    public final ArchiveWalker entryTable;

    public StringRecord(final String input) {

        // server name in UNC form, prefixed with two backslashes
        final String escapedInput = StringUtils2.concatTwo("\\\\", input);
        final EntryTable escapedEntryTable = new EntryTable();

        this.escapedValue = escapedInput;

        this.version = 1;
        this.entryTable = escapedEntryTable;
        this.flags = 0;
        // Every instance starts with version 1, flags 0, packetType 0 and packetFlags 3.
        super.packetType = 0;

        super.packetFlags = 3;
    }

    public final ItemBase[] getEntries() {

        final EntryTable y = (EntryTable) this.entryTable;
        // Only the first count entries of the table are copied.
        final ItemBase[] arr = new ItemBase[y.count];

        for (int i = 0; i < y.count; i++) {
            final EntryRecord x = y.entries[i];
            final ItemBase fromList = new ItemBase();
            fromList.first = x.name;
            fromList.second = x.type;
            fromList.third = x.comment;
            arr[i] = fromList;
        }

        return arr;
    }

    @Override
    public final void readResponse(DataStream y) throws DecodeException {

        this.version = y.readInt();
        y.readInt();

        final int n = y.readInt();
        if (n != 0) {
            // the table is read from the deferred part of the stream, which the rest follows
            y = (DataStream) y.deferred;
            this.entryTable.decode(y);
        }

        y.readInt();

        this.flags = y.readInt();
        this.extra = y.readInt();
    }

    @Override
    public final void writeRequest(final DataStream y) {

        final String s = this.escapedValue;
        y.writeReferent(s);
        y.writeString(s);
        y.writeInt(this.version);
        y.writeInt(this.version);

        final ArchiveWalker arr = this.entryTable;
        y.writeReferent(arr);
        final DataStream deferred = y.deferred;
        arr.encode(deferred);

        // The -1 and the flags go after the table in the deferred stream, not the main one.
        deferred.writeInt(-1);
        deferred.writeInt(this.flags);
    }

    @Override
    public final int getOperation() {
        return 15;
    }
}
