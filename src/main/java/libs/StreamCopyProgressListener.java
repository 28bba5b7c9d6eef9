package libs;

import com.fenbemex.ProgressListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StreamCopyProgressListener extends ProgressListener {
    public final Call listener;
    public final ArchiveSource task;
    public final AtomicBoolean enabled;

    public StreamCopyProgressListener(Call call, ArchiveSource taskImpl, AtomicBoolean atomicBoolean) {
        listener = call;
        task = taskImpl;
        enabled = atomicBoolean;
    }

    @Override
    public final void interrupted() {
        // Aborts only when the task has been cancelled. Otherwise the interruption is ignored.
        if (!task.isCancelled()) {
            return;
        }
        Preconditions.abort();
    }

    @Override
    public final void onProgress(long j2, long currentSize) {
        if (!task.isCancelled()) {
            listener.updateProgress(j2, task, false);
        } else {
            Preconditions.abort();
        }
    }

    @Override
    public final void onProgressOffset(long j2, long currentSize) {
        // The flag may be shared with other code, so offset updates stop as soon as it is cleared.
        if (enabled.get()) {
            onProgress(j2, currentSize);
        }
    }
}
