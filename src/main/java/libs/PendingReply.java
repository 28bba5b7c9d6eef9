package libs;

import java.io.IOException;

/**
 * The reply to one request, filled in by the thread that reads replies; await waits for it.
 *
 * @param <T> the type of the reply
 */
public final class PendingReply<T> {

    private T value;
    private Throwable error;
    private boolean done;

    /** Hands over the reply and wakes the waiters. */
    public synchronized void set(T reply) {
        if (!done) {
            this.value = reply;
            this.done = true;
            notifyAll();
        }
    }

    /** Ends the wait with the error, for instance when the channel closed. */
    public synchronized void fail(Throwable cause) {
        if (!done) {
            this.error = cause;
            this.done = true;
            notifyAll();
        }
    }

    /**
     * The reply, waiting for it at most timeoutMs milliseconds (0 waits without limit). A timeout,
     * an interrupt or a failure of the channel throws.
     */
    public synchronized T await(long timeoutMs) throws IOException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done) {
            long left = timeoutMs <= 0 ? 0 : deadline - System.currentTimeMillis();
            if (timeoutMs > 0 && left <= 0) {
                throw new ConnectionException("Timeout expired: " + timeoutMs + " ms");
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new java.io.InterruptedIOException("Interrupted while waiting for the reply");
            }
        }
        if (error != null) {
            if (error instanceof IOException) {
                throw (IOException) error;
            }
            throw new ConnectionException(error);
        }
        return value;
    }
}
