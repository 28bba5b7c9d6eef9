package libs;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * An iterator whose kind picks its source. Kind 0 walks the values of map entries whose values
 * are lists (a tag's fields grouped by id), one field after another; any other kind walks the
 * elements of an Iterable.
 */
public final class TypedIterator implements Iterator {

    public final byte kind;
    public final Object source;

    /** Kind 0: the list of the current entry; otherwise the Iterable's iterator, made on first use. */
    public Iterator current;

    public TypedIterator(Object source, byte kind) {
        this.source = source;
        this.kind = kind;
    }

    /**
     * The iterator the next element comes from, moving to the next non-empty entry's list when
     * kind is 0; null when there is none.
     */
    private Iterator currentIterator() {
        if (kind != 0) {
            if (current == null) {
                current = ((Iterable) source).iterator();
            }
            return current;
        }
        Iterator entries = (Iterator) source;
        while ((current == null || !current.hasNext()) && entries.hasNext()) {
            Object value = ((Map.Entry) entries.next()).getValue();
            current = ((List) value).iterator();
        }
        return current;
    }

    @Override
    public boolean hasNext() {
        Iterator iterator = currentIterator();
        return iterator != null && iterator.hasNext();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return current.next();
    }

    /** Removes the last element returned from its list or Iterable. */
    @Override
    public void remove() {
        if (current == null) {
            throw new IllegalStateException();
        }
        current.remove();
    }
}
