package libs;

import com.fenbemex.ProgressListener;

/**
 * Follows a move or removal a file system carries out for a task: at each progress report it
 * ends the work when the task has been cancelled.
 */
public final class CopyCallback extends ProgressListener {
    public final ArchiveSource source;
    public final byte kind;

    public CopyCallback(ArchiveSource source, byte kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void onProgress(long done, long total) {
        if (source.isCancelled()) {
            Preconditions.throwCancelled();
        }
    }
}
