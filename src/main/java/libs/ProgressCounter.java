package libs;

import com.fenbemex.ProgressListener;

public final class ProgressCounter extends ProgressListener {

    public final Thread thread;
    public final long offset;
    public final LongHolder state;

    public ProgressCounter(Thread thread, LongHolder state, long startPos) {
        this.thread = thread;
        this.state = state;
        this.offset = startPos;
    }

    @Override
    public final void onProgress(long done, long total) {
        if (!CancelChecks.isInterrupted(thread)) {
            // Each callback sets state to offset plus done. With offset 100 and done 50, the value
            // becomes 150.
            state.value = offset + done;
        } else {
            // Once thread is interrupted, progress is no longer counted.
            Preconditions.abort();
        }
    }

}
