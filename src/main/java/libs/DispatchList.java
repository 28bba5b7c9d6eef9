package libs;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A linked list of dispatchers that is walked while others change it: {@link #head} is the
 * first node, and {@link #lock} guards every change.
 */
public final class DispatchList implements Iterable {

    public final ReentrantLock lock = new ReentrantLock();
    public Dispatcher head;

    @Override
    public Iterator iterator() {
        return new CursorIterator(this);
    }

    /**
     * Unlinks {@code node}: its value is cleared and the node before it is linked to the one
     * after it. Callers hold {@link #lock}.
     */
    public void removeNode(Dispatcher node) {
        node.primary = null;
        Dispatcher previous = this.head;
        while (previous != null && previous.tertiary != node) {
            previous = (Dispatcher) previous.tertiary;
        }
        if (previous != null) {
            previous.tertiary = node.tertiary;
        } else if (this.head == node) {
            this.head = (Dispatcher) node.tertiary;
        }
    }
}
