/*
 * Visits FileInfo items in one of two modes, chosen by the constructor that was used; the same
 * generic fields hold different types in each mode. In the first mode, each item goes with the
 * stored lists, prefix, flag and depth to FileFormatUtils.addUriIfMatch. After every fiftieth
 * collected name, the collected lists are measured as a Bundle, and the method returns true once
 * the Bundle is large enough. In the second mode, each item is wrapped in a FileAccessPolicy and
 * passed to FileOperation.processEntry, and items whose path fails the prefix match add their file
 * name to errors; this mode returns false in both branches.
 */
package libs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Item visitor with two modes, selected by the kind tag.
 */
public final class FileSearchTask extends ItemType {

	private static final int GVTYPE = 0;
	private static final int RARTYPE = 1;

	/**
	 * Set to GVTYPE by the first constructor and RARTYPE by the second; the casts in isGvType
	 * depend on it matching what the Object fields were filled with.
	 */
	public final byte kind;
	public final java.lang.Object target;
	public final ArrayList errors;

	public final java.lang.Object sink;
	public final java.lang.Object filter;
	public final Serializable name;
	public final java.lang.String path;

	public final java.lang.Object handler;

	public final int limit;

	public FileSearchTask(FileInfo gvf, ArrayList errors,
			ArrayList found, ArrayList names,
			ArrayList nestedTasks,
			java.lang.String excludePrefix, AtomicBoolean foundFlag,
			int maxDepth) {
		this.kind = GVTYPE;
		this.target = gvf;
		this.errors = errors;
		this.sink = found;
		this.filter = names;
		this.name = nestedTasks;
		this.path = excludePrefix;
		this.handler = foundFlag;
		this.limit = maxDepth;
	}

	public FileSearchTask(FileOperation handler, java.lang.String extension,
			ArchiveOptions selections, int maxResults,
			ArchiveSource callback, PlayerBridge engine,
			java.lang.String entryPrefix, ArrayList errors) {
		this.kind = RARTYPE;
		this.handler = handler;
		this.path = extension;
		this.target = selections;
		this.limit = maxResults;
		this.sink = callback;
		this.filter = engine;
		this.name = entryPrefix;
		this.errors = errors;
	}

	@Override
	public final boolean isGvType(FileInfo gvf) {
		if (kind == GVTYPE) {
			// These casts undo the first constructor's storage: sink holds found, filter holds
			// names, name holds the nested list and handler holds the flag.
			FileInfo gvf0 = (FileInfo) target;
			ArrayList found = (ArrayList) sink;
			ArrayList names = (ArrayList) filter;
			ArrayList nested = (ArrayList) name;
			AtomicBoolean flag = (AtomicBoolean) handler;

			if (FileFormatUtils.addUriIfMatch(gvf0, gvf, errors, found, names, nested, path, flag, limit)) {
				// Every 50 matches, stop once the result bundle reaches 200 KiB
				if (names.size() % 50 == 0) {
					android.os.Bundle bdl = new android.os.Bundle();
					// Copies of the lists go into the Bundle, so the size measured is that of a
					// snapshot taken at this moment.
					bdl.putParcelableArrayList("uris", new ArrayList<>(names));
					bdl.putStringArrayList("names", new ArrayList<>(nested));
					return ViewUtils.sizeOf(bdl) >= 200L << 10;
				}
			}
			return false;
		} else {
			// The stored extension and options, with the item's selection state, build the
			// per-item policy handed to processEntry below.
			FileAccessPolicy entry = new FileAccessPolicy(gvf.isSelected(), gvf, path, (ArchiveOptions) target);
			FileOperation handler = (FileOperation) this.handler;
			ArchiveSource callback = (ArchiveSource) sink;
			PlayerBridge engine = (PlayerBridge) filter;
			boolean filterDupes = false;

			handler.processEntry(entry, limit, gvf, path, callback, engine);
			// In this mode name holds the entry prefix; a path that does not match it is recorded
			// in errors by file name.
			if (HttpSession2.pathMatches(gvf.path, (java.lang.String) name)) {
				return filterDupes;
			} else {
				errors.add(gvf.getFileName());
				return filterDupes;
			}
		}
	}
}
