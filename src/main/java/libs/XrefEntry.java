package libs;

public final class XrefEntry implements Comparable {
	/**
	 * Shared empty entry, marked as sentinel once the class loads.
	 */
	public static final XrefEntry EMPTY = new XrefEntry( 0, null, new ObjectRef(0,65535	));

	static {
		EMPTY.sentinel = true;
	}

	public final PdfObject block;
	public final long offset;
	public final ObjectRef window;
	public boolean sentinel = false;

	public XrefEntry(long offset, PdfObject block, ObjectRef key) {
		this.offset = offset;
		this.block = block;

		this.window = key;
	}

	@Override
	public int compareTo(final java.lang.Object o) {
		// the offset is not considered in the comparison
		final XrefEntry other = (XrefEntry) o;
		// Orders by window number only; a null argument compares as less instead of throwing.
		return other == null || this.window.number < other.window.number ? -1
				: this.window.number > other.window.number ? 1 : 0;

	}

}
