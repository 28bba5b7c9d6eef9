package libs;

/**
 * One entry of an EntryTable: where it starts in the table. The int four bytes in is its length.
 */
public final class TableEntry {
    public final EntryTable table;
    public final int offset;

    public TableEntry(EntryTable table, int offset) {
        this.table = table;
        this.offset = offset;
    }
}
