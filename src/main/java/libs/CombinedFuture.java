package libs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future that completes when all of {@link #parts} have, with the list of their results in
 * order.
 */
public final class CombinedFuture implements Future<Object> {

    public final byte kind;
    /** The futures joined, each a {@link Future}. */
    public List parts;

    public CombinedFuture(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = false;
        for (Object part : this.parts) {
            cancelled |= ((Future) part).cancel(mayInterruptIfRunning);
        }
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        for (Object part : this.parts) {
            if (((Future) part).isCancelled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDone() {
        for (Object part : this.parts) {
            if (!((Future) part).isDone()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        List<Object> results = new ArrayList<>(this.parts.size());
        for (Object part : this.parts) {
            results.add(((Future) part).get());
        }
        return results;
    }

    /**
     * Waits for the parts in turn; {@code timeout} bounds the whole wait, not each part.
     */
    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        List<Object> results = new ArrayList<>(this.parts.size());
        for (Object part : this.parts) {
            results.add(((Future) part).get(Math.max(0L, deadline - System.nanoTime()), TimeUnit.NANOSECONDS));
        }
        return results;
    }
}
