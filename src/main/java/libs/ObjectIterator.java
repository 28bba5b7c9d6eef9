package libs;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator that computes its next value ahead: {@link #computeNext()} sets {@link #value}
 * and {@link #ready}, or clears ready at the end.
 */
public abstract class ObjectIterator implements Iterator {
    public Object value;
    public boolean ready;
    private boolean computed;

    /** Sets value and ready to the next element, or ready to false at the end. */
    public abstract void computeNext();

    @Override
    public boolean hasNext() {
        if (!this.computed) {
            computeNext();
            this.computed = true;
        }
        return this.ready;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.computed = false;
        Object result = this.value;
        this.value = null;
        return result;
    }
}
