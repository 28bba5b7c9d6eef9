package libs;

import java.util.Iterator;
import java.util.ListIterator;

/** Walks a list backwards through a list iterator placed at its end. */
public final class ReverseIterator implements Iterator {
    public final ListIterator iterator;

    public ReverseIterator(ListIterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasPrevious();
    }

    @Override
    public Object next() {
        return this.iterator.previous();
    }

    @Override
    public void remove() {
        this.iterator.remove();
    }
}
