package libs;

import android.os.CancellationSignal;

/**
 * Cancellation handle for long queries, searches and biometric prompts. The platform
 * CancellationSignal is made on first request and is cancelled together with this handle.
 */
public final class FingerprintHandle {
    public boolean cancelled;
    public CancellationSignal signal;

    /** Whether cancel has been called. */
    public final boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    public final boolean isCanceled() { return isCancelled(); }

    /** Marks the handle cancelled and cancels its platform signal, if one was made. */
    public final void cancel() {
        CancellationSignal s;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            s = signal;
        }
        if (s != null) {
            s.cancel();
        }
    }

    /** Ends the handle's use; any work still bound to it is cancelled. */
    public final void release() {
        cancel();
    }

    /** The platform CancellationSignal bound to this handle, already cancelled when it is. */
    public final Object getSignal() {
        synchronized (this) {
            if (signal == null) {
                signal = new CancellationSignal();
                if (cancelled) {
                    signal.cancel();
                }
            }
            return signal;
        }
    }
}
