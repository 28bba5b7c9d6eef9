package libs;

/**
 * Where an IFD entry's value is written: -1 when it fits inline in the entry, otherwise the
 * offset of its data outside the entry table.
 */
public final class EntryOffset {
    public final SortKey entry;
    public long offset = -1L;

    public EntryOffset(SortKey entry) {
        this.entry = entry;
    }
}
