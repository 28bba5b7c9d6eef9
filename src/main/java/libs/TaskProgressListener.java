/*
 * Progress callback tied to a worker thread, with mode choosing the behaviour. Mode 0 adds each
 * update to a ProgressState, mode 1 overwrites it, and any other mode (the pipe constructor uses
 * 2) watches a PipeInputStream. A cancelled thread, or a pipe whose buffer is null, leads to
 * ErrorLogger.abort. Callbacks that a mode does not handle go to ProgressListener.
 */
package libs;

import com.fenbemex.ProgressListener;

public final class TaskProgressListener extends ProgressListener {

	public final Thread thread;
	public final Object target;
	public final byte mode;

	public TaskProgressListener(Thread thread, ProgressState pd, byte mode) {
		this.mode = mode;
		this.thread = thread;
		this.target = pd;
	}

	public TaskProgressListener(PipeInputStream pis, Thread thread) {
		this.mode = 2;
		this.target = pis;
		this.thread = thread;
	}

	private final void skipProgressDone(String src, boolean isDir, long size, long time) {
	}

	@Override
	public final void onProgress(long current, long total) {
		switch (mode) {
		default:{
			// A null pipe buffer aborts at once; otherwise abort happens only when the thread is
			// interrupted.
			if (((PipeInputStream) target).buffer != null) {
				if (thread.isInterrupted()) {
					ErrorLogger.abort();
				}
			} else {
				ErrorLogger.abort();
			}
			break;
		}
		case 1:{
			if (!ErrorPolicy.isCancelled(thread)) {
				((ProgressState) target).progress = current;
				((ProgressState) target).total = total;
			} else {
				ErrorLogger.abort();
			}
			break;
		}
		case 0:{
			if (!ErrorPolicy.isCancelled(thread)) {
				((ProgressState) target).progress += current;
				((ProgressState) target).total = total;
			} else {
				ErrorLogger.abort();
			}
			break;
		}
		}
	}

	@Override
	public void onProgressDone(String src, boolean isDir, long size, long time) {
		switch (mode) {
		case 1:
			break;
		default:
			super.onProgressDone(src, isDir, size, time);
			break;
		}
	}

	@Override
	public void onProgressPath(String path, boolean notify) {
		switch (mode) {
		case 0:{
			if (ErrorPolicy.isCancelled(thread)) {
				ErrorLogger.abort();
			}
			break;
		}
		default:{
			super.onProgressPath(path, notify);
			break;
		}
		}
	}

	@Override
	public String onProgressPath(String path, boolean src, long size, long time) {
		// Mode 1 returns path unchanged; on cancellation it calls abort and, if abort returns,
		// yields null.
		switch (mode) {
		case 1:{
			if (ErrorPolicy.isCancelled(thread)) {
				ErrorLogger.abort();
				return null;
			}
			break;
		}
		default:{
			return super.onProgressPath(path, src, size, time);
		}
		}
		return path;
	}
}
