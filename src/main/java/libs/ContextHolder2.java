package libs;

/**
 * Holds one FileProxy whose reference cannot be reassigned. Null is accepted.
 */
public final class ContextHolder2 {
	public final FileProxy context;

	public ContextHolder2(FileProxy context) {
		super();
		this.context = context;
	}

}
