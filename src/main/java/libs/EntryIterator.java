/*
 * Iterates in one of two modes chosen by the constructor. Table mode walks the entries of an
 * EntryTable: hasNext reads an entry's length at the current offset plus 4, caches a TableEntry in
 * current and moves the offset by that length, and next hands out and clears the cached entry.
 * Block mode returns single bytes drawn from successive ChunkReader chunks, counting down from the
 * block source's size. Removal is unsupported in both modes.
 */
package libs;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator {
    public EntryIterator(BlockSource blockSource) {
        this.kind = 1;
        ChunkReader
                reader = new ChunkReader(blockSource);
        this.current = reader;
        // The first chunk is read straight away, so next can draw from source without checking for
        // a missing iterator.
        Chunk3 chunk = reader.nextChunk();
        this.source = new ByteArrayIterator(chunk);
        this.remaining = blockSource.size;
    }

    // 0 walks the entries of a table, 1 walks the values of a block source
    public final byte kind;
    /**
     * Holds the EntryTable in table mode and the ByteArrayIterator over the current chunk in block
     * mode.
     */
    public Object source;
    /**
     * Holds the cached TableEntry in table mode and the ChunkReader in block mode.
     */
    public Object current;
    /**
     * In table mode this is the byte offset of the next entry, starting at 0; in block mode it is
     * the count of bytes still to return.
     */
    public int remaining;

    public EntryIterator(EntryTable table) {
        this.kind = 0;
        this.source = table;
        this.remaining = 0;
    }

    @Override
    public boolean hasNext() {
        boolean x = false;
        switch (this.kind) {
            case 0:
                EntryTable table = (EntryTable) this.source;
                // An entry already cached by an earlier hasNext is kept, so repeated hasNext calls
                // don't move the offset twice.
                if ((TableEntry) this.current == null) {
                    // Iteration stops if the length field at offset plus 4 would start past the
                    // table's limit.
                    if (this.remaining + 4 > table.limit) {
                        return x;
                    }
                    int length = table.readInt(this.remaining + 4);
                    // A zero or negative length ends iteration, so the offset can never stay put
                    // or move backwards.
                    if (length <= 0) {
                        return x;
                    }

                    this.current = new TableEntry(table, this.remaining);
                    this.remaining += length;
                }

                return true;
            default:
                // Block mode decides from the byte count alone, not from whether more chunks
                // exist.
                if (this.remaining > 0) {
                    return true;
                } else {
                    return false;
                }
        }
    }

    @Override
    public Object next() {
        switch (this.kind) {
            case 0:
                if (!this.hasNext()) {
                    throw new NoSuchElementException("Iterator has no more entries");
                } else {
                    TableEntry entry = (TableEntry) this.current;
                    this.current = (TableEntry) null;
                    return entry;
                }
            default:
                // When the current chunk runs out, the next one is read before the byte is taken.
                if (!((ByteArrayIterator) this.source).hasNext()) {
                    ChunkReader reader = (ChunkReader) this.current;
                    Chunk3 chunk = reader.nextChunk();
                    this.source = new ByteArrayIterator(chunk);
                }

                --this.remaining;
                return ((ByteArrayIterator) this.source).nextByte();
        }
    }

    @Override
    public void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
