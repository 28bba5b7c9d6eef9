package libs;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The state behind a SharedCache: its name and kind, the lock that start takes and release
 * gives back, and the limit on what it may hold.
 */
public final class CacheCore {
    public final String name;
    public final SpecType specType;
    public final ReentrantLock lock;
    public final TaggedLoggerFactory provider;
    public volatile long limit = Long.MAX_VALUE;
    public volatile Object settings;

    /** A null lock gets a new one of its own. */
    public CacheCore(String name, SpecType specType, ReentrantLock lock, TaggedLoggerFactory provider) {
        this.name = name;
        this.specType = specType;
        this.lock = lock != null ? lock : new ReentrantLock();
        this.provider = provider;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    /** Takes the lock and applies settings; the caller gives the lock back when done. */
    public void start(Object settings) {
        lock.lock();
        this.settings = settings;
    }
}
