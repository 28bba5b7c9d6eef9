/*
 * Iterates over directory index entries in one of two modes, chosen by the constructor and kept in
 * mode. Mode 0 decodes NamedTimedEntry records from a byte array with an EntryDecoder, always
 * reading one entry ahead so that hasNext only checks nextEntry. Mode 1 builds IndexEntry views
 * over a ByteReader at a moving offset, stepping by each entry's stored size and stopping at a
 * flagged or unreadable entry. The fields currentNode, source and nextEntry hold different types
 * in each mode, so code must cast by mode. Removal is not supported.
 */
package libs;

import java.util.Iterator;

public final class IndexEntryIterator implements Iterator {
    public Object currentNode;
    public int offset;
    public final Object source;
    public Object nextEntry;
    public final byte mode;

    public IndexEntryIterator(DirectoryNode root, ByteReader data, int initialOffset) {
        this.mode = (byte) 1;
        // In mode 1, nextEntry keeps the parent DirectoryNode that is passed to every IndexEntry.
        this.nextEntry = root;
        this.source = data;
        this.offset = initialOffset;
        loadCurrentIndex();
    }

    public IndexEntryIterator(byte[] data, EntryDecoder entryType) {
        this.mode = (byte) 0;
        this.currentNode = new OutputBuffer(true, data);
        this.source = entryType;
        this.offset = 0;
        this.nextEntry = readNextEntry();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (mode) {
            case 0:
                return nextEntry != null;
            default:
                return currentNode != null && ((((IndexEntry) currentNode).readTriple(12) & 2) == 0 || (((IndexEntry) currentNode).readTriple(12) & 1) != 0);
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (mode) {
            case 0:
                NamedTimedEntry retval = (NamedTimedEntry) nextEntry;
                if (retval != null) {
                    nextEntry = readNextEntry();
                } else {
                    ErrorLog.noSuchElement();
                }
                return retval;
            default:
                ByteReader value = (IndexEntry) currentNode;
                if (value != null) {
                    int size = value.readIntLE(8);
                    // A size of zero or less would leave the offset unchanged and repeat the same
                    // entry forever, so it is rejected. For example, offset 0 with size 56 loads
                    // the next entry at 56.
                    if (size <= 0) {
                        throw new IllegalStateException(java.lang.String.format("Index entry size is 0, filesystem is corrupt.  Parent directory: '%s', reference number '%d'", ((IndexEntry) currentNode).directory.getPath(), Long.valueOf(((IndexEntry) currentNode).directory.referenceNumber)));
                    }
                    offset += size;
                    loadCurrentIndex();
                } else {
                    ErrorLog.noSuchElement();
                }
                return value;
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }       
    }

    public NamedTimedEntry readNextEntry() {
        NamedTimedEntry entry = null;
        while (entry == null) {
            try {
                if (offset != -1) {
                    ((OutputBuffer) currentNode).position = offset;
                    entry = (NamedTimedEntry) ((EntryDecoder) source).readEntry((OutputBuffer) currentNode);
                    // an entry of length 0 ends the list
                    if (((int) entry.timestamp) != 0) {
                        offset = (int) (((long) offset) + entry.timestamp);
                    } else {
                        // The zero-length entry itself is still returned; only the following call
                        // sees -1 and returns null. For example, lengths 40 then 0 give offsets 40
                        // then -1.
                        offset = -1;
                    }
                } else {

                    break;
                }
            } catch (ValidationException2 e) {
                throw new DecodeRuntimeException(e);
            }
        }
        return entry;
    }

    public void loadCurrentIndex() {
        currentNode = new IndexEntry((DirectoryNode) nextEntry, (ByteReader) source, offset);
        try {
            // flag 2 without flag 1 marks an entry that is not returned
            if ((((IndexEntry) currentNode).readTriple(12) & 2) != 0 && (((IndexEntry) currentNode).readTriple(12) & 1) == 0) {
                currentNode = null;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Reading past the end of the data also ends iteration.
            currentNode = null;
        }
    }
}
