package libs;

import java.util.Iterator;

/**
 * Iterates a queue's backing deque in its own order, head first; remove takes the last returned
 * element out of the deque.
 */
public final class DequeIterator implements Iterator<Object> {
    public final Iterator<?> iterator;

    public DequeIterator(Iterable<?> deque) {
        this.iterator = deque.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
