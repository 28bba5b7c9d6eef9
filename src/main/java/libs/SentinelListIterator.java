package libs;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A list iterator over a {@link SentinelList}: walks its nodes (value in primary, previous in
 * secondary, next in tertiary) from the header, and fails fast when the list changes other than
 * through it.
 */
public final class SentinelListIterator implements ListIterator {
    public final SentinelList list;
    /** The node next() returns. */
    private SentinelNode next;
    private int nextIndex;
    /** The node last returned, or null when remove or set may not be called. */
    private SentinelNode lastReturned;
    private int expectedModCount;

    public SentinelListIterator(SentinelList list, int index) {
        if (index < 0 || index > list.size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + list.size);
        }
        this.list = list;
        this.expectedModCount = SentinelList.getModCountA(list);
        SentinelNode node = list.header.tertiary;
        for (int i = 0; i < index; i++) {
            node = node.tertiary;
        }
        this.next = node;
        this.nextIndex = index;
    }

    private void checkModCount() {
        if (SentinelList.getModCountA(list) != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public boolean hasNext() {
        return nextIndex < list.size;
    }

    @Override
    public Object next() {
        checkModCount();
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        lastReturned = next;
        next = next.tertiary;
        nextIndex++;
        return lastReturned.primary;
    }

    @Override
    public boolean hasPrevious() {
        return nextIndex > 0;
    }

    @Override
    public Object previous() {
        checkModCount();
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        next = next.secondary;
        lastReturned = next;
        nextIndex--;
        return lastReturned.primary;
    }

    @Override
    public int nextIndex() {
        return nextIndex;
    }

    @Override
    public int previousIndex() {
        return nextIndex - 1;
    }

    @Override
    public void remove() {
        checkModCount();
        if (lastReturned == null) {
            throw new IllegalStateException();
        }
        SentinelNode before = lastReturned.secondary;
        SentinelNode after = lastReturned.tertiary;
        before.tertiary = after;
        after.secondary = before;
        if (next == lastReturned) {
            next = after;
        } else {
            nextIndex--;
        }
        lastReturned = null;
        list.size--;
        SentinelList.incrementModCountC(list);
        expectedModCount++;
    }

    @Override
    public void set(Object value) {
        if (lastReturned == null) {
            throw new IllegalStateException();
        }
        checkModCount();
        lastReturned.primary = value;
    }

    @Override
    public void add(Object value) {
        checkModCount();
        SentinelNode before = next.secondary;
        SentinelNode node = new SentinelNode(value, before, next, (byte) 18);
        before.tertiary = node;
        next.secondary = node;
        lastReturned = null;
        nextIndex++;
        list.size++;
        SentinelList.incrementModCountC(list);
        expectedModCount++;
    }
}
