/*
 * Turns a worker thread's cancellation state into a progress listener. Each progress report asks
 * CancelChecks whether the worker is cancelled and answers true only while it is not.
 */
package libs;

import com.fenbemex.libs.MixBox$OnProgressListener;

public final class CommandCallback implements MixBox$OnProgressListener {
    public final byte kind;
    public final Thread worker;

    public CommandCallback(Thread worker, byte kind) {
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public final boolean onProgress(long progress) {
        boolean cancelled;
        // Both branches make the same check, so kind does not change the answer.
        switch (this.kind) {
            case 0:
                cancelled = CancelChecks.isCancelled(this.worker);
                break;
            default:
                cancelled = CancelChecks.isCancelled(this.worker);
                break;
        }

        return !cancelled;
    }
}
