/*
 * Walks a set of FileInfo entries on a worker thread, recursing into directories to count files
 * and folders and to sum file sizes and block-rounded sizes. Progress goes to the UI handler at
 * most about every 100 ms, with this object as the token so that older pending reports are removed
 * first. A final report is posted on completion, and any failure, interruption included, goes to
 * the error callback. run must be the entry point, because it sets the worker thread and resets
 * the counters that processTask uses.
 */
package libs;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ProgressWorker implements Runnable
{
	public final java.util.Set tasks;
	public final ResultCallback errorCallback;
	public final Handler uiHandler;
	public final boolean followLinks;
	public final boolean computeSize;
	public Thread worker;

	public long processedBytes;// file sizes so far
	public long elapsedTime;// block-rounded file sizes so far
	public long totalSize;// disk usage, if computeSize
	public Point counts;// item counts: x = files, y = dirs
	public long lastReportTime = 0;// timer to autoreport progress periodically

	public ProgressWorker(java.util.Set collection, boolean verify, ResultCallback callback, boolean computeTotalSize)
	{
		tasks = collection;
		errorCallback = callback;
		uiHandler = AppContext.getHandler();
		followLinks = verify;
		computeSize = computeTotalSize;
	}

	/**
	 * Each directory is listed in full before recursing, so traversal is depth-first; a listing
	 * error other than interruption keeps whatever children were collected before it.
	 */
	public final void processTask(FileInfo task) throws InterruptedException
	{
		if (!worker.isInterrupted()) {
			if (task.isDirectory()) {
				counts.y += 1;
				long now = java.lang.System.currentTimeMillis();
				// lastReportTime starts at 0, so the first directory or file always triggers a
				// report.
				if ((now - lastReportTime) > 100) {
					lastReportTime = now;
					uiHandler.removeCallbacksAndMessages(this);
					uiHandler.postAtTime(new UiTask(this, false, (byte) 3), this, SystemClock.uptimeMillis());
				}

				ArrayList children = new ArrayList();
				try {
					ArchiveWalker.walk(task.path, new ItemCollector(children, (byte)3));
				}catch (Throwable e) {
					// only interruption is passed on, other listing errors are ignored
					if (e instanceof InterruptedException) {
						throw (InterruptedException) e;
					}
				}
				int i = 0, s = children.size();
				while (i < s) {
					processTask((FileInfo)children.get(i++));
				}


			}
			else
			{
				// report item
				processedBytes += task.size;
				elapsedTime += StorageRegistry.roundToBlockSize(task.size, task.path);
				counts.x += 1;
				long now = java.lang.System.currentTimeMillis();
				if ((now - lastReportTime) > 100) {
					lastReportTime = now;
					uiHandler.removeCallbacksAndMessages(this);
					uiHandler.postAtTime(new UiTask(this, false, (byte) 3), this, SystemClock.uptimeMillis());
				}
			}
		}
		else Preconditions.onInterrupted();
	}

	@Override
	public final void run()
	{
		worker = Thread.currentThread();
		try
		{
			// reset accumulator
			processedBytes = 0;
			elapsedTime = 0;
			totalSize = 0;
			counts = new Point(0, 0);

			Iterator<FileInfo> iterator = tasks.iterator();
			while (iterator.hasNext())
			{
				FileInfo _task = iterator.next();
				processTask(_task);
				if (worker.isInterrupted())
					throw new InterruptedException();

				// Disk usage is added only for top-level entries flagged includeUsage, after their
				// walk has finished.
				if (computeSize) {
					totalSize += (_task.includeUsage ? RootFileOperations.getInstance().diskUsage(_task.path) : 0);
				}
			}

			// report completion
			uiHandler.removeCallbacksAndMessages(this);//kill older reports
			uiHandler.post(new UiTask(this, true, (byte) 3));
		}
		catch (Throwable ex)
		{
			// With a null callback, errors and interruptions are dropped without any report.
			ResultCallback watcher = errorCallback;
			if (watcher!=null) watcher.onError(ex);
		}
	}
}
