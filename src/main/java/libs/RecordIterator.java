package libs;

import java.util.Iterator;

/**
 * Walks the records a parser reads, one at a time, as they are read.
 */
public final class RecordIterator implements Iterator {

    public final Iterator records;
    public final byte kind;

    public RecordIterator(Iterable parser, byte kind) {
        this.records = parser.iterator();
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        return records.hasNext();
    }

    @Override
    public final java.lang.Object next() {
        return records.next();
    }
}
