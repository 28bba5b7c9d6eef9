package libs;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A result that arrives later, once: a value ({@link ResultValue}) or an error. Waiters block
 * under {@link #lock} until one is set.
 */
public final class PendingResult {
    /** The ReentrantLock that guards value and error. */
    public final Object lock = new ReentrantLock();
    private final Condition completed = ((ReentrantLock) lock).newCondition();
    /** The ResultValue, once set. */
    public Object value;
    /** The Throwable the work failed with, once set. */
    public Object error;

    /** Completes with {@code result}; later completions are ignored. */
    public void setValue(Object result) {
        complete(new ResultValue(result), null);
    }

    /** Completes with {@code failure}; later completions are ignored. */
    public void setError(Throwable failure) {
        complete(null, failure);
    }

    private void complete(ResultValue result, Throwable failure) {
        ReentrantLock guard = (ReentrantLock) lock;
        guard.lock();
        try {
            if (value == null && error == null) {
                value = result;
                error = failure;
                completed.signalAll();
            }
        } finally {
            guard.unlock();
        }
    }

    /**
     * Waits for the result, at most {@code timeout} (0 or less: without limit), and returns the
     * value, or null when the time ran out; a failure is thrown as {@link ExecutionException}.
     */
    public Object await(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        ReentrantLock guard = (ReentrantLock) lock;
        guard.lock();
        try {
            long nanos = unit.toNanos(timeout);
            while (value == null && error == null) {
                if (timeout <= 0) {
                    completed.await();
                } else {
                    if (nanos <= 0) {
                        return null;
                    }
                    nanos = completed.awaitNanos(nanos);
                }
            }
            if (error != null) {
                throw new ExecutionException((Throwable) error);
            }
            return ((ResultValue) value).value;
        } finally {
            guard.unlock();
        }
    }
}
