/*
 * Adapts a CertificateDeque to the Queue interface by forwarding each call to it. add and offer
 * push onto the front, and peek, poll, remove and element also work on the front, so the most
 * recently added element comes out first: stack order, not first-in first-out. forEach, stream,
 * parallelStream, spliterator and removeIf throw NotSupportedException, and iteration goes through
 * DequeIterator over the same deque.
 */
package libs;

import exceptions.NotSupportedException;

import java.io.Serializable;
import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Quick implementation of a Queue backed by a Deque.
 */
public final class DequeQueue extends AbstractQueue<java.lang.Object> implements Queue<java.lang.Object>, Serializable {
	/**
	 * The deque passed to the constructor is stored as is, so changes made through this queue or
	 * directly on the deque are seen by both.
	 */
	public final CertificateDeque deque;
	public DequeQueue(CertificateDeque arrayDeque) {
	    deque = arrayDeque;
	}
	
    @Override
    public final boolean add(java.lang.Object e) {
    	// Inserts at the front, the same end poll reads, so after add(a) then add(b), poll returns
    	// b first.
    	deque.addFirst(e);
    	return true;
    }
    
    @Override
    public final void clear() {
        deque.clear();
    }
    
    @Override
    public final boolean contains(java.lang.Object o) {
        return deque.contains(o);
    }
    
    @Override
    public final boolean containsAll(Collection<?> c) {
    	return deque.containsAll(c);
    }
    
    @Override
    public final java.lang.Object element() {
    	// Reads the head of the deque; null there is treated as an empty queue.
    	java.lang.Object e = deque.peekFirst();
        if (e != null) {
            return e;
        }
        // An empty head ends here: null is returned only if ErrorLog.noSuchElement returns
        // normally.
        ErrorLog.noSuchElement();
        return null;
    }
    
    @Override
    public final void forEach(Consumer<? super java.lang.Object> action) {
    	// Iteration is still available through iterator(), which hands out a DequeIterator.
    	throw new NotSupportedException("DOCX-Queues-forEach");
    }
    
    @Override
    public final boolean isEmpty() {
    	return deque.isEmpty();
    }
    
    @Override
    public final Iterator<java.lang.Object> iterator() {
    	return new DequeIterator(deque);
    }
    
    @Override
    public final boolean offer(java.lang.Object e) {
    	// Same front insertion as add, and it always reports success.
    	deque.addFirst(e);
    	return true;
    }
    
    @Override
    public final Stream<java.lang.Object> parallelStream() {
    	throw new NotSupportedException("DOCX-Queues-parallelStream");
    }
    
    @Override
    public final java.lang.Object peek() {
    	return deque.peekFirst();
    }
    
    @Override
    public final java.lang.Object poll() {
    	return deque.pollFirst();
    }
    
    @Override
    public final java.lang.Object remove() {
    	return deque.removeFirst();
    }
    
    @Override
    public final boolean remove(java.lang.Object o) {
    	return deque.remove(o);
    }
    
    @Override
    public final boolean removeAll(Collection<?> c) {
    	return deque.removeAll(c);
    }
    
    @Override
    public final boolean removeIf(Predicate<? super java.lang.Object> filter) {
    	throw new NotSupportedException("DOCX-Queues-removeIf");
    }
    
    @Override
    public final boolean retainAll(Collection<?> c) {
    	return deque.retainAll(c);
    }
    
    @Override
    public final int size() {
    	return deque.size();
    }
    
    @Override
    public final Spliterator<java.lang.Object> spliterator() {
    	throw new NotSupportedException("DOCX-Queues-spliterator");
    }
    
    @Override
    public final Stream<java.lang.Object> stream() {
    	throw new NotSupportedException("DOCX-Queues-stream");
    }
    
    @Override
    public final java.lang.Object[] toArray() {
    	return deque.toArray();
    }
    
    @Override
    public final <T> T[] toArray(T[] a) {
        // The cast is unchecked, so the element type of the result depends on what the deque puts
        // into a.
        return (T[]) deque.toArray(a);
    }

    @Override
    public final java.lang.String toString() {
        return deque.toString();
    }
}
