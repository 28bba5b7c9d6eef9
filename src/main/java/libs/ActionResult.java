package libs;

import com.fenbemex.ProgressListener;

/**
 * What an action hands to its result callback, and a progress listener that passes the progress
 * of one part of a larger job on to the job's listener.
 * <ul>
 * <li>kind 0: the part's progress is reported against {@code base}, the whole job's size;</li>
 * <li>kind 1: the part starts {@code base} bytes into the job, so its progress is shifted by it.</li>
 * </ul>
 * Everything else a listener hears is passed on unchanged.
 */
public final class ActionResult extends ProgressListener {
    /** The listener of the whole job, or null. */
    public final ProgressListener listener;
    /** The job's size (kind 0) or the part's start within it (kind 1). */
    public final long base;
    public final byte kind;
    /** The activity or other object the result is for, or null. */
    public final Object context;

    public ActionResult(ProgressListener listener, long base, byte kind) {
        this.listener = listener;
        this.base = base;
        this.kind = kind;
        this.context = null;
    }

    /** A result for {@code context} with no listener behind it. */
    public ActionResult(Object context) {
        this.listener = null;
        this.base = 0L;
        this.kind = 0;
        this.context = context;
    }

    @Override
    public void onProgress(long done, long total) {
        if (listener == null) {
            return;
        }
        if (kind == 1) {
            listener.onProgress(base + done, base + total);
        } else {
            listener.onProgress(done, base > 0L ? base : total);
        }
    }

    @Override
    public void interrupted() {
        if (listener != null) {
            listener.interrupted();
        }
    }

    @Override
    public void onFinished(String message) {
        if (listener != null) {
            listener.onFinished(message);
        }
    }

    @Override
    public void onProgressDone(String path, boolean ok) {
        if (listener != null) {
            listener.onProgressDone(path, ok);
        }
    }

    @Override
    public void onProgressFi(FileInfo fileInfo) {
        if (listener != null) {
            listener.onProgressFi(fileInfo);
        }
    }

    @Override
    public void onProgressPath(String path, boolean folder) {
        if (listener != null) {
            listener.onProgressPath(path, folder);
        }
    }
}
