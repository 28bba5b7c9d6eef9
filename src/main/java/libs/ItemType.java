package libs;

/**
 * Each check is a plain instanceof test, and the parameters of isStreamType and isNotNewCondition
 * are ignored.
 */
public abstract class ItemType {
	/**
	 * True for every subtype except PreviewScanFilter.
	 */
	public boolean isNotRoot() { return !(this instanceof PreviewScanFilter); }
	public boolean isCallbackType() { return this instanceof CallbackType; }
	/** Whether this is the browser's own listing of a folder (a PreviewScanFilter). */
	public boolean isInitial() { return !isNotRoot(); }

	/** Same as {@link #isInitial()}. */
	public boolean isDirectory() { return isInitial(); }
	/** Other name of isInitial: the browser's own listing checks the remote home path. */
	public boolean checksRemote() { return isInitial(); }
	/** An ItemType is never an EventType (an enum), so the test is always false. */
	public boolean isEventType() { return false; }
	public boolean isStreamType(java.lang.String s, boolean z) { return this instanceof PlainText; }
	public boolean isNotNewCondition(FileInfo fi) { return this instanceof NotNewCondition; }
	public boolean isTagFilter() { return this instanceof TagFilter; }

	/**
	 * Visits one item; returning true stops the walk (the item is the one sought, or the walk is
	 * cancelled). The base visitor looks at nothing and walks on.
	 */
	public boolean isGvType(FileInfo fileInfo) { return false; }
	/** Other name of isGvType. */
	public boolean onFile(FileInfo fileInfo) { return isGvType(fileInfo); }

	/** Whether this filter has a name test (isStreamType) to run before a FileInfo is made. */
	public boolean isNt0Type() {
		try {
			return getClass().getMethod("isStreamType", java.lang.String.class, boolean.class).getDeclaringClass() != ItemType.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
	public boolean hasNameFilter() { return isNt0Type(); }
	public boolean hasPathFilter() { return isNt0Type(); }

	/** The name test of a path: whether it may match at all. */
	public boolean matchesName(java.lang.String path, boolean isDir) { return isStreamType(path, isDir); }
	public boolean matchesPath(java.lang.String path, boolean isDir) { return isStreamType(path, isDir); }

	/** Visits one item (see isGvType). */
	public boolean matches(FileInfo fileInfo) { return isGvType(fileInfo); }
	public boolean accept(FileInfo fileInfo) { return isGvType(fileInfo); }
}
