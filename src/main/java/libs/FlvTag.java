package libs;

/**
 * Holds one FileProxy whose reference cannot be reassigned. Null is accepted.
 */
public final class FlvTag {
	public final FileProxy context;

	public FlvTag(FileProxy context) {
		super();
		this.context = context;
	}

}
