package libs;

/**
 * Iterator that never yields an element.
 */
public final class EmptyIterator extends ByteTypedIterator {

	@Override
	public final boolean hasNext() {
		return false;
	}

	/** There is no value: an empty iterator has none to give. */
	@Override
	public final Object nextValue() {
		throw new java.util.NoSuchElementException();
	}

	public EmptyIterator(byte t) {
		super(t);
	}

}
