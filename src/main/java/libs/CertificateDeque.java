package libs;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A double-ended queue over a circular array; used for certificate chains, pools and call
 * queues. The array's length is a power of two; {@link #head} is the slot of the first element
 * and {@link #tail} the slot the next element added at the end goes to, so the queue is empty
 * when both are equal. The chain cleaner walks these slots itself and removes a slot with
 * {@link #delete(int)}. Null elements are refused.
 */
public class CertificateDeque<E> extends AbstractCollection<E> implements Deque<E> {

    /** The slots; empty ones hold null. Its length is a power of two. */
    public Object[] elements;
    /** The slot of the first element. */
    public int head;
    /** The slot after the last element. */
    public int tail;

    public CertificateDeque() {
        elements = new Object[16];
    }

    /** A deque with room for {@code capacity} elements before it grows. */
    public CertificateDeque(int capacity) {
        int length = 8;
        while (length <= capacity && length < (1 << 30)) {
            length <<= 1;
        }
        elements = new Object[length];
    }

    /** A deque of {@code elements}, in their iteration order. */
    public CertificateDeque(Collection<? extends E> elements) {
        this(elements.size());
        addAll(elements);
    }

    /** Doubles the array when it is full, keeping the order from the first element on. */
    private void grow() {
        int n = elements.length;
        int front = n - head;
        int length = n << 1;
        if (length < 0) {
            throw new IllegalStateException("Deque too big");
        }
        Object[] grown = new Object[length];
        System.arraycopy(elements, head, grown, 0, front);
        System.arraycopy(elements, 0, grown, front, head);
        elements = grown;
        head = 0;
        tail = n;
    }

    @Override
    public void addFirst(E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        head = (head - 1) & (elements.length - 1);
        elements[head] = e;
        if (head == tail) {
            grow();
        }
    }

    @Override
    public void addLast(E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        elements[tail] = e;
        tail = (tail + 1) & (elements.length - 1);
        if (tail == head) {
            grow();
        }
    }

    @Override
    public boolean offerFirst(E e) {
        addFirst(e);
        return true;
    }

    @Override
    public boolean offerLast(E e) {
        addLast(e);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E pollFirst() {
        E result = (E) elements[head];
        if (result != null) {
            elements[head] = null;
            head = (head + 1) & (elements.length - 1);
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E pollLast() {
        int last = (tail - 1) & (elements.length - 1);
        E result = (E) elements[last];
        if (result != null) {
            elements[last] = null;
            tail = last;
        }
        return result;
    }

    @Override
    public E removeFirst() {
        E result = pollFirst();
        if (result == null) {
            throw new NoSuchElementException();
        }
        return result;
    }

    @Override
    public E removeLast() {
        E result = pollLast();
        if (result == null) {
            throw new NoSuchElementException();
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E peekFirst() {
        return (E) elements[head];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E peekLast() {
        return (E) elements[(tail - 1) & (elements.length - 1)];
    }

    @Override
    public E getFirst() {
        E result = peekFirst();
        if (result == null) {
            throw new NoSuchElementException();
        }
        return result;
    }

    @Override
    public E getLast() {
        E result = peekLast();
        if (result == null) {
            throw new NoSuchElementException();
        }
        return result;
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        if (o != null) {
            int mask = elements.length - 1;
            for (int i = head; elements[i] != null; i = (i + 1) & mask) {
                if (o.equals(elements[i])) {
                    delete(i);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        if (o != null) {
            int mask = elements.length - 1;
            for (int i = (tail - 1) & mask; elements[i] != null; i = (i - 1) & mask) {
                if (o.equals(elements[i])) {
                    delete(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the element in slot {@code i}, closing the gap from whichever end is nearer.
     * Returns true when the elements after the slot moved back by one (so a walk forward must
     * look at slot {@code i} again), false when the ones before it moved forward.
     */
    public boolean delete(int i) {
        Object[] slots = elements;
        int mask = slots.length - 1;
        int h = head;
        int t = tail;
        int front = (i - h) & mask;
        int back = (t - i) & mask;
        if (front >= ((t - h) & mask)) {
            throw new ConcurrentModificationException();
        }
        if (front < back) {
            if (h <= i) {
                System.arraycopy(slots, h, slots, h + 1, front);
            } else {
                System.arraycopy(slots, 0, slots, 1, i);
                slots[0] = slots[mask];
                System.arraycopy(slots, h, slots, h + 1, mask - h);
            }
            slots[h] = null;
            head = (h + 1) & mask;
            return false;
        } else {
            if (i < t) {
                System.arraycopy(slots, i + 1, slots, i, back);
                tail = t - 1;
            } else {
                System.arraycopy(slots, i + 1, slots, i, mask - i);
                slots[mask] = slots[0];
                System.arraycopy(slots, 1, slots, 0, t);
                tail = (t - 1) & mask;
            }
            return true;
        }
    }

    @Override
    public boolean add(E e) {
        addLast(e);
        return true;
    }

    @Override
    public boolean offer(E e) {
        return offerLast(e);
    }

    @Override
    public E remove() {
        return removeFirst();
    }

    @Override
    public E poll() {
        return pollFirst();
    }

    @Override
    public E element() {
        return getFirst();
    }

    @Override
    public E peek() {
        return peekFirst();
    }

    @Override
    public void push(E e) {
        addFirst(e);
    }

    @Override
    public E pop() {
        return removeFirst();
    }

    @Override
    public boolean remove(Object o) {
        return removeFirstOccurrence(o);
    }

    @Override
    public int size() {
        return (tail - head) & (elements.length - 1);
    }

    @Override
    public boolean isEmpty() {
        return head == tail;
    }

    @Override
    public boolean contains(Object o) {
        if (o != null) {
            int mask = elements.length - 1;
            for (int i = head; elements[i] != null; i = (i + 1) & mask) {
                if (o.equals(elements[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        int mask = elements.length - 1;
        for (int i = head; i != tail; i = (i + 1) & mask) {
            elements[i] = null;
        }
        head = 0;
        tail = 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new Walker(false);
    }

    @Override
    public Iterator<E> descendingIterator() {
        return new Walker(true);
    }

    /** Walks the slots from the first element (or from the last one, backwards). */
    private final class Walker implements Iterator<E> {
        private final boolean backwards;
        private int cursor;
        private int fence;
        private int last = -1;

        Walker(boolean backwards) {
            this.backwards = backwards;
            this.cursor = backwards ? (tail - 1) & (elements.length - 1) : head;
            this.fence = backwards ? head : tail;
        }

        @Override
        public boolean hasNext() {
            return cursor != (backwards ? (fence - 1) & (elements.length - 1) : fence);
        }

        @Override
        @SuppressWarnings("unchecked")
        public E next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            E result = (E) elements[cursor];
            if (result == null || (!backwards && tail != fence)) {
                throw new ConcurrentModificationException();
            }
            last = cursor;
            cursor = backwards ? (cursor - 1) & (elements.length - 1) : (cursor + 1) & (elements.length - 1);
            return result;
        }

        @Override
        public void remove() {
            if (last < 0) {
                throw new IllegalStateException();
            }
            boolean movedBack = delete(last);
            if (backwards) {
                if (!movedBack) {
                    cursor = (cursor + 1) & (elements.length - 1);
                }
                fence = head;
            } else {
                if (movedBack) {
                    cursor = (cursor - 1) & (elements.length - 1);
                    fence = tail;
                }
            }
            last = -1;
        }
    }
}
