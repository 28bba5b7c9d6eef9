package libs;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A linked list on a ring with a head node: push and pop work at the front (a stack), add at the
 * back (a list). Iterates front to back.
 */
public class GroupStack implements Iterable {
    /** The head node; head.next is the first element, head.prev the last. */
    public final StackNode head = new StackNode();

    public boolean isEmpty() {
        return this.head.next == this.head;
    }

    /** Puts value at the front. */
    public void push(Object value) {
        insertAfter(this.head, value);
    }

    /** Takes the front value away and returns it; fails when empty. */
    public Object pop() {
        StackNode first = this.head.next;
        if (first == this.head) {
            throw new NoSuchElementException("Stack is empty");
        }
        first.prev.next = first.next;
        first.next.prev = first.prev;
        return first.value;
    }

    /** Puts value at the back. */
    public void add(Object value) {
        insertAfter(this.head.prev, value);
    }

    private void insertAfter(StackNode node, Object value) {
        StackNode created = new StackNode(value);
        created.prev = node;
        created.next = node.next;
        node.next.prev = created;
        node.next = created;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            private StackNode node = GroupStack.this.head.next;

            @Override
            public boolean hasNext() {
                return this.node != GroupStack.this.head;
            }

            @Override
            public Object next() {
                if (this.node == GroupStack.this.head) {
                    throw new NoSuchElementException();
                }
                Object value = this.node.value;
                this.node = this.node.next;
                return value;
            }
        };
    }
}
