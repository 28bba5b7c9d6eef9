/*
 * Walks an object array front to back, returning one element per nextValue call until position
 * reaches the array length.
 */
package libs;

public final class ArrayIterator extends BaseIterator {

	public ArrayIterator(Object[] items) {
		super((byte) 0);
		this.items = items;
		this.position = 0;
	}

	@Override
	public final Object nextValue() {
		// Calling this after hasNext returns false throws ArrayIndexOutOfBoundsException.
		return this.items[this.position++];
	}

	@Override
	public final boolean hasNext() {
		return this.position < this.items.length;
	}
	
	public final Object items[];
	public int position;
}
