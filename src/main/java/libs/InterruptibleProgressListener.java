/*
 * Progress callback that checks, on each report, whether the watched thread has been interrupted,
 * and if so calls Preconditions.handleInterrupt. onProgress runs this check in every mode.
 * onProgressPath runs it only in mode 0 and otherwise defers to the ProgressListener default.
 */
package libs;

import com.fenbemex.ProgressListener;

public final class InterruptibleProgressListener extends ProgressListener {
    public final byte mode;
    public final Thread thread;

    public InterruptibleProgressListener(Thread thread, byte mode) {
        this.mode = mode;
        this.thread = thread;
    }

    @Override
    public final void onProgress(long processed, long total) {
        // All three branches do the same thing, so mode has no effect in this method.
        switch (this.mode) {
            case 0:
                if (this.thread.isInterrupted()) {
                    Preconditions.handleInterrupt();
                    return;
                }
                return;
            case 1:
                if (this.thread.isInterrupted()) {
                    Preconditions.handleInterrupt();
                    return;
                }
                return;
            default:
                if (this.thread.isInterrupted()) {
                    Preconditions.handleInterrupt();
                    return;
                }
                return;
        }
    }

    @Override
    public void onProgressPath(java.lang.String path, boolean done) {
        // Only mode 0 checks the thread here; every other mode, including 1, gets the parent
        // behavior.
        switch (this.mode) {
            case 0:
                if (this.thread.isInterrupted()) {
                    Preconditions.handleInterrupt();
                    return;
                }
                return;
            default:
                super.onProgressPath(path, done);
                return;
        }
    }
}
