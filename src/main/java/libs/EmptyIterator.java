package libs;

/**
 * Iterator that never yields an element.
 */
public final class EmptyIterator extends ByteTypedIterator {

	@Override
	public final boolean hasNext() {
		return false;
	}

	public EmptyIterator(byte t) {
		super(t);
	}

}
