package libs;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * A timeout that a watchdog thread enforces while an operation runs: between {@link #enter()}
 * and {@link #exit()}, {@link #timedOut()} is called once the timeout or deadline passes.
 */
public abstract class AsyncTimeout extends Timeout {
    /** The pending timeouts, soonest first; a list with a sentinel head. */
    private static AsyncTimeout head;

    private boolean inQueue;
    private AsyncTimeout next;
    private long timeoutAt;

    /** Called on the watchdog thread when the operation has run out of time. */
    protected abstract void timedOut();

    /** Starts watching; the operation must call {@link #exit()} when it ends. */
    public final void enter() {
        if (inQueue) {
            throw new IllegalStateException("Unbalanced enter/exit");
        }
        long timeoutNanos = timeoutNanos();
        boolean hasDeadline = hasDeadline();
        if (timeoutNanos == 0 && !hasDeadline) {
            return;
        }
        inQueue = true;
        scheduleTimeout(this, timeoutNanos, hasDeadline);
    }

    private static synchronized void scheduleTimeout(AsyncTimeout node, long timeoutNanos, boolean hasDeadline) {
        if (head == null) {
            head = new AsyncTimeout() {
                @Override
                protected void timedOut() {
                    throw new IllegalStateException("the queue head never times out");
                }
            };
            Thread watchdog = new Thread(AsyncTimeout::watch, "Okio Watchdog");
            watchdog.setDaemon(true);
            watchdog.start();
        }
        long now = System.nanoTime();
        if (timeoutNanos != 0 && hasDeadline) {
            node.timeoutAt = now + Math.min(timeoutNanos, node.deadlineNanoTime() - now);
        } else if (timeoutNanos != 0) {
            node.timeoutAt = now + timeoutNanos;
        } else {
            node.timeoutAt = node.deadlineNanoTime();
        }
        long remaining = node.timeoutAt - now;
        for (AsyncTimeout prev = head; true; prev = prev.next) {
            if (prev.next == null || remaining < prev.next.timeoutAt - now) {
                node.next = prev.next;
                prev.next = node;
                if (prev == head) {
                    AsyncTimeout.class.notify();
                }
                break;
            }
        }
    }

    /** Stops watching; true when the operation ran out of time. */
    public final boolean exit() {
        if (!inQueue) {
            return false;
        }
        inQueue = false;
        return cancelScheduledTimeout(this);
    }

    private static synchronized boolean cancelScheduledTimeout(AsyncTimeout node) {
        for (AsyncTimeout prev = head; prev != null; prev = prev.next) {
            if (prev.next == node) {
                prev.next = node.next;
                node.next = null;
                return false;
            }
        }
        // Not in the list: the watchdog already took it out and timed it out.
        return true;
    }

    /** Stops watching; throws when the operation ran out of time and {@code throwOnTimeout}. */
    public final void exit(boolean throwOnTimeout) throws IOException {
        boolean timedOut = exit();
        if (timedOut && throwOnTimeout) {
            throw newTimeoutException(null);
        }
    }

    /** The exception that reports running out of time, caused by {@code cause}. */
    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    /** The watchdog: times out each entry whose time has come. */
    private static void watch() {
        while (true) {
            AsyncTimeout timedOut;
            synchronized (AsyncTimeout.class) {
                try {
                    timedOut = awaitTimeout();
                } catch (InterruptedException ignored) {
                    continue;
                }
            }
            if (timedOut != null) {
                timedOut.timedOut();
            }
        }
    }

    /**
     * An entry that, handed out by {@link #awaitNext()}, stops a watchdog thread; awaitTimeout
     * hands out queued entries only, so a watchdog runs as long as the process.
     */
    static AsyncTimeout stopMarker;

    /** Same as {@link #awaitTimeout()}, for a watchdog thread (BackgroundTaskThread). */
    static AsyncTimeout awaitNext() throws InterruptedException { return awaitTimeout(); }

    /** Same as {@link #timedOut()}: a watchdog thread runs it for an entry out of time. */
    final void execute() { timedOut(); }

    /** The next entry whose time has passed, or null after waiting; call holding the class lock. */
    private static AsyncTimeout awaitTimeout() throws InterruptedException {
        AsyncTimeout node = head.next;
        if (node == null) {
            AsyncTimeout.class.wait();
            return null;
        }
        long waitNanos = node.timeoutAt - System.nanoTime();
        if (waitNanos > 0) {
            long waitMillis = waitNanos / 1000000L;
            AsyncTimeout.class.wait(waitMillis, (int) (waitNanos - waitMillis * 1000000L));
            return null;
        }
        head.next = node.next;
        node.next = null;
        return node;
    }
}
