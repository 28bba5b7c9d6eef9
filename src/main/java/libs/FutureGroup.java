/*
 * Presents either one pending result or a list of futures as a single Future, and mode chooses
 * which. Mode 0 reads a PendingResult held in source. Any other mode treats source as an ArrayList
 * of Future objects: get collects each member's result into a new list in member order, isDone and
 * isCancelled hold only when every member's does, and cancel works through the members in order.
 * Checked exceptions leave both get methods through rethrow$, so they propagate although get
 * declares none.
 */
package libs;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

public final class FutureGroup extends FutureAdapter {
    /**
     * Holds a PendingResult in mode 0 and an ArrayList of Future in any other mode. Each method
     * casts it by mode, so the two must agree.
     */
    public java.lang.Object source;
    public final byte mode;

    public FutureGroup(byte mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final boolean cancel(boolean mayInterrupt) {
        switch (this.mode) {
            // A single pending result can't be cancelled.
            case 0:
                return false;
            default:
                {
                    ArrayList futures = (ArrayList) this.source;
                    int size = futures.size();
                    boolean result = true;
                    int i = 0;
                    while (i < size) {
                        java.lang.Object o = futures.get(i);
                        i++;
                        Future future = (Future) o;
                        // Once one member refuses, the short-circuit skips cancel on every later
                        // member, so those keep running. An empty list returns true.
                        if (result && future.cancel(mayInterrupt)) {
                            result = true;
                            continue;
                        }
                        result = false;
                    }
                    return result;
                }
        }
    }

    @Override
    public final java.lang.Object get() {
        try {
            switch (this.mode) {
                case 0:
                    try {
                        // Waits through await with a zero timeout. Any throwable it raises becomes
                        // the cause of an ExecutionException.
                        return ((PendingResult) this.source).await(0L, TimeUnit.SECONDS);
                    } catch (Throwable cause) {
                        throw new ExecutionException(cause);
                    }
                default:
                    {
                        ArrayList list = new ArrayList<>();
                        ArrayList futures = (ArrayList) this.source;
                        int size = futures.size();
                        int i = 0;
                        while (i < size) {
                            java.lang.Object o = futures.get(i);
                            i++;
                            // Members are waited on one at a time, in order. The first failing
                            // member ends the loop, and the outer catch rethrows its exception
                            // unchanged.
                            list.add(((Future) o).get());
                        }
                        return list;
                    }
            }
        } catch (Throwable failure) {
            throw rethrow$(failure);
        }
    }

    @Override
    public final java.lang.Object get(long timeout, TimeUnit unit) {
        try {
            switch (this.mode) {
                case 0:
                    try {
                        java.lang.Object o = ((PendingResult) this.source).await(timeout, unit);
                        // A null from await is taken as the timeout expiring. The inner catch also
                        // wraps the resulting WrappedTimeoutException, so the caller sees an
                        // ExecutionException whose cause is that wrapper.
                        if (o == null) {
                            TimeoutException e = new TimeoutException("Timeout expired");
                            throw new WrappedTimeoutException(e);
                        }
                        return o;
                    } catch (Throwable cause) {
                        throw new ExecutionException(cause);
                    }
                default:
                    {
                        ArrayList list = new ArrayList<>();
                        ArrayList futures = (ArrayList) this.source;
                        int size = futures.size();
                        int i = 0;
                        while (i < size) {
                            java.lang.Object o = futures.get(i);
                            i++;
                            // Each member gets the full timeout, so three members with a 2-second
                            // timeout can take close to 6 seconds in all.
                            list.add(((Future) o).get(timeout, unit));
                        }
                        return list;
                    }
            }
        } catch (Throwable failure) {
            throw rethrow$(failure);
        }
    }

    @Override
    public final boolean isCancelled() {
        boolean cancelled = false;
        switch (this.mode) {
            case 0:
                break;
            default:
                {
                    ArrayList futures = (ArrayList) this.source;
                    int size = futures.size();
                    int i = 0;
                    java.lang.Object o;
                    // Stops at the first member that isn't cancelled, leaving cancelled false.
                    // Running past the end means all were cancelled, so an empty list counts as
                    // cancelled.
                    do {
                        if (i >= size) {
                            cancelled = true;
                            break;
                        }
                        o = futures.get(i);
                        i++;
                    } while (((Future) o).isCancelled());
                    break;
                }
        }
        return cancelled;
    }

    @Override
    public final boolean isDone() {
        boolean done = false;
        switch (this.mode) {
            case 0:
                {
                    PendingResult group = (PendingResult) this.source;
                    ReentrantLock lock = (ReentrantLock) group.lock;
                    lock.lock();
                    try {
                        // Read under the result's lock. It is done once a value or an error is
                        // set, so a failed result also reports done.
                        if ((Throwable) group.error != null || (ResultValue) group.value != null) {
                            done = true;
                        }
                    } finally {
                        lock.unlock();
                    }
                    return done;
                }
            default:
                {
                    ArrayList futures = (ArrayList) this.source;
                    int size = futures.size();
                    int i = 0;
                    while (i < size) {
                        java.lang.Object o = futures.get(i);
                        i++;
                        // Returns false at the first unfinished member. An empty list counts as
                        // done.
                        if (!((Future) o).isDone()) {
                            return done;
                        }
                    }
                    done = true;
                    return done;
                }
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged. The RuntimeException
        // return type only lets callers write throw rethrow$(...) so that the compiler sees the
        // path end.
        throw (T) thrown;
    }
}
