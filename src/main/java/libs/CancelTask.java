package libs;

import android.os.CancellationSignal;

/**
 * Cancels a signal when run; posted with a delay it ends a read that takes too long. KIND 29 is
 * the embedded-picture reader's timeout.
 */
public final class CancelTask implements Runnable {
    public final CancellationSignal signal;
    public final byte KIND;

    public CancelTask(CancellationSignal signal, byte kind) {
        this.signal = signal;
        this.KIND = kind;
    }

    @Override
    public void run() {
        signal.cancel();
    }
}
