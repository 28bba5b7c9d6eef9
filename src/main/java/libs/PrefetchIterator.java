package libs;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator that computes its next value ahead: {@link #computeNext()} sets
 * {@link #nextValue} and {@link #hasNextValue}, or clears the flag at the end.
 */
public abstract class PrefetchIterator implements Iterator {
    public Object nextValue;
    public boolean hasNextValue;
    /** Whether computeNext ran for the value not yet handed out. */
    public boolean computed;

    /** Sets nextValue and hasNextValue to the next element, or hasNextValue to false at the end. */
    public abstract void computeNext();

    @Override
    public final boolean hasNext() {
        if (!this.computed) {
            computeNext();
            this.computed = true;
        }
        return this.hasNextValue;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.computed = false;
        Object value = this.nextValue;
        this.nextValue = null;
        return value;
    }
}
