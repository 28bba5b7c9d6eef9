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
	public boolean isEventType() { return this instanceof EventType; }
	public boolean isStreamType(java.lang.String s, boolean z) { return this instanceof PlainText; }
	public boolean isNotNewCondition(FileInfo fi) { return this instanceof NotNewCondition; }
	public boolean isTagFilter() { return this instanceof TagFilter; }
}
