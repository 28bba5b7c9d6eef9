/*
 * Wraps a HashMap from Long keys to CacheEntry values so that each get and remove runs while
 * holding one ReentrantLock.
 */
package libs;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class LockedLongMap {
    public ReentrantLock lock;
    public HashMap entries;

    public LockedLongMap() {
        lock = new ReentrantLock();
        entries = new HashMap();
    }

    public final void remove(Long key) {
        ReentrantLock lock0 = this.lock;
        lock0.lock();

        try {
            // The removed entry is not passed back to the caller.
            CacheEntry ce = (CacheEntry) this.entries.remove(key);
        } finally {
            lock0.unlock();
        }
    }

    public final CacheEntry get(Long key) {
        ReentrantLock lock0 = this.lock;
        lock0.lock();

        CacheEntry ret;
        try {
            ret = (CacheEntry) this.entries.get(key);
        } finally {
            lock0.unlock();
        }

        return ret;
    }

    /**
     * Leaves lock and entries null, so both must be assigned before get or remove is called.
     */
    public LockedLongMap(int i) {
    }
}
