package libs;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the low-priority daemon threads of the thumbnail pools: kind 0 for the main pool, kind 1
 * for the secondary one.
 */
public final class PoolThreadFactory implements ThreadFactory {
    public final byte kind;
    public final AtomicInteger count = new AtomicInteger();

    public PoolThreadFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, (kind == 0 ? "THUMB_MAIN_" : "THUMB_SECONDARY_") + count.incrementAndGet());
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
