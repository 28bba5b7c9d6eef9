package libs;

import java.io.InterruptedIOException;

/**
 * A limit on how long an operation may take: a timeout for each wait and/or a deadline for the
 * whole operation. {@link #NONE} never times out.
 */
public class Timeout {

    /** A timeout that never expires and ignores its settings. */
    public static final Timeout NONE = new EmptyChain();

    private boolean hasDeadline;
    private long deadlineNanoTime;
    private long timeoutNanos;

    /** Waits at most {@code nanos} nanoseconds for each operation; 0 waits forever. */
    public Timeout withLimit(long nanos) {
        if (nanos < 0) {
            throw new IllegalArgumentException("timeout < 0: " + nanos);
        }
        this.timeoutNanos = nanos;
        return this;
    }

    /** The timeout of each operation in nanoseconds, 0 for none. */
    public long timeoutNanos() {
        return timeoutNanos;
    }

    public boolean hasDeadline() {
        return hasDeadline;
    }

    /** The deadline in {@link System#nanoTime()} terms; throws when none is set. */
    public long deadlineNanoTime() {
        if (!hasDeadline) {
            throw new IllegalStateException("No deadline");
        }
        return deadlineNanoTime;
    }

    /** Ends the operation at {@code time} ({@link System#nanoTime()} terms). */
    public Timeout withDeadline(long time) {
        this.hasDeadline = true;
        this.deadlineNanoTime = time;
        return this;
    }

    /** Clears the timeout of each operation. */
    public Timeout clearTimeout() {
        this.timeoutNanos = 0;
        return this;
    }

    /** Clears the deadline. */
    public Timeout clearDeadline() {
        this.hasDeadline = false;
        return this;
    }

    /** Throws when the thread was interrupted or the deadline has passed. */
    public void throwIfReached() throws InterruptedIOException {
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }

    /** Same as {@link #throwIfReached}. */
    public void reset() throws InterruptedIOException {
        throwIfReached();
    }
}
