/*
 * Wraps an EntryMap that records a fixed kind entry and the given page size, and keeps that size
 * in mediaBox too. Equality and hashing follow the map, and equals requires the same map instance.
 */
package libs;

public final class WorkItem implements Digestible {

	public final EntryMap worker = new EntryMap();
	public TextRecord callback;
	/** The page's box, as given. */
	public final PageSize mediaBox;

	public WorkItem(PageSize callback) {
		worker.putName(EntryKey.KIND_KEY, EntryKey.KIND_VALUE);
		worker.putValue(EntryKey.SIZE_KEY, callback);
		mediaBox = callback;
	}


	public final boolean equals(Object o) {
		return (o instanceof WorkItem) && (((WorkItem) o).worker == worker);
	}

	public final EntryValue getWorker() {
		return worker;
	}


	public final int hashCode() {
		return worker.hashCode();
	}
}
