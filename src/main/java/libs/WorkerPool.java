package libs;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of worker threads that run queued jobs in order.
 */
public class WorkerPool extends ThreadPoolExecutor {

    /** A pool of {@code threads} workers over an unbounded queue. */
    public WorkerPool(int threads) {
        super(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }
}
