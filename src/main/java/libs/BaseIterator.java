package libs;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator whose hasNext may build the next item ahead and keep it in pending until next
 * takes it. Subclasses that know their next item at once override nextValue.
 */
public abstract class BaseIterator implements Iterator {
    public final byte kind;
    /**
     * The item hasNext found and next has not returned yet, or null.
     */
    public java.lang.Object pending;

    public BaseIterator(byte kind) {
        this.kind = kind;
    }

    @Override
    public abstract boolean hasNext();

    /**
     * Takes the next item; called only when hasNext is true.
     */
    public java.lang.Object nextValue() {
        java.lang.Object value = pending;
        pending = null;
        return value;
    }

    @Override
    public final java.lang.Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return nextValue();
    }
}
