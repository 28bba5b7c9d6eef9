/*
 * Adapts ProgressListener callbacks to a FileOperation and an ArchiveSource, and stops work
 * through Preconditions.throwCancelled once the source reports it is cancelled. The mode byte
 * fixed at construction matters only for path callbacks: mode 2 counts each entry and records its
 * path on the source, and every other mode leaves path handling to the base class.
 */
package libs;

import com.fenbemex.ProgressListener;

public final class ByteProgressListener extends ProgressListener {
    public final byte mode;
    public final FileOperation listener;
    public final ArchiveSource target;

    public ByteProgressListener(FileOperation operation, ArchiveSource source, byte b) {
        this.mode = b;
        this.listener = operation;
        this.target = source;
    }

    @Override
    public final void onProgress(long read, long total) {
        // Every mode value takes the same path here: the read count goes to the operation unless
        // the target is cancelled. The total argument is never used.
        switch (this.mode) {
            case 0:
                if (!this.target.isCancelled()) {
                    this.listener.reportProgress(read, this.target, false);
                    return;
                } else {
                    Preconditions.throwCancelled();
                    return;
                }
            case 1:
                if (!this.target.isCancelled()) {
                    this.listener.reportProgress(read, this.target, false);
                    return;
                } else {
                    Preconditions.throwCancelled();
                    return;
                }
            default:
                if (!this.target.isCancelled()) {
                    this.listener.reportProgress(read, this.target, false);
                    return;
                } else {
                    Preconditions.throwCancelled();
                    return;
                }
        }
    }

    @Override
    public void onProgressPath(java.lang.String name, boolean isBytes) {
        ArchiveSource source;
        switch (this.mode) {
            // The counter is incremented before the cancellation check, so an entry is counted
            // even when throwCancelled is then called. currentPath is updated only while the
            // source is still active.
            case 2:
                source = this.target;
                FileOperation.incrementCounter(source, isBytes);
                if (!source.isCancelled()) {
                    source.currentPath = name;
                    return;
                } else {
                    Preconditions.throwCancelled();
                    return;
                }
            default:
                // Modes other than 2 leave path events entirely to ProgressListener.
                super.onProgressPath(name, isBytes);
                return;
        }
    }
}
