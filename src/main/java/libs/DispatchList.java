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
}
