/*
 * Forwards stream progress to a FileOperation, checking the ArchiveSource for cancellation on
 * every byte or path update and calling Cancellation.raise when it is cancelled. Byte updates pass
 * a flag that is true only on the first call. Path updates can increment an item counter, and they
 * map the path under basePath onto targetPath.
 */
package libs;

import com.fenbemex.ProgressListener;

/** Bridges low-level stream progress to the high-level task callback. */
public final class ProgressReporter extends ProgressListener {

	public boolean isFolder;
	public boolean started;
	public final FileOperation operation;
	public final java.lang.String basePath;
	public final ArchiveSource source;
	public final boolean countItems;
	public java.lang.String targetPath;
	public java.lang.String currentPath;

	public ProgressReporter(FileOperation operation, java.lang.String targetPath, java.lang.String basePath, ArchiveSource source, boolean countItems) {
		super();
		this.operation = operation;
		this.basePath = basePath;
		this.source = source;
		this.countItems = countItems;
		this.targetPath = targetPath;
		this.currentPath = basePath;
	}

	@Override
	public final void onProgress(long n, long total) {
		if (!source.isCancelled()) {
			// Because started is set right after, the flag is true only for the first call that is
			// not cancelled.
			boolean barrierEnabled = !started;
			operation.reportProgress(n, source, barrierEnabled);
			started = true;
		} else
			Cancellation.raise();
	}

	@Override
	public final void onProgressFi(FileInfo gvf) {
		operation.reportMessage(gvf);
		targetPath = gvf.path;
		// Re-runs the path update for the remembered path, so the destination path is rebuilt from
		// the new targetPath.
		onProgressPath(currentPath, isFolder);
	}

	@Override
	public final void onProgressPath(java.lang.String path, boolean isFolder) {
		currentPath = path;
		this.isFolder = isFolder;
		if (countItems) {
			// Counting happens before the cancellation check, so a cancelled update is still
			// counted.
			FileOperation.incrementCounter(source, isFolder);
		}

		if (!source.isCancelled()) {
			// currentPath must extend basePath by a separator and more; for example, base /a and
			// current /a/b/c give b/c. If currentPath equals basePath, its value from the
			// constructor, this throws StringIndexOutOfBoundsException.
			java.lang.String relPath = currentPath.substring(basePath.length() + 1);
			operation.updateProgress(source, currentPath, StringUtils2.joinPath(targetPath, relPath));
		} else
			Cancellation.raise();
	}
}
