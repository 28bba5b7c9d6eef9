package libs;

import java.util.ArrayDeque;

/**
 * What a list remembers of one view holder across an item animation: flags (1 disappeared, 4
 * pre-layout info present, 8 post-layout info present) and the two infos. Records are pooled.
 */
public final class HolderRecord {

    /** The pool of free records. */
    public static final Pool pool = new Pool(20);

    public int flags;
    public TextRange preInfo;
    public TextRange postInfo;

    /** A cleared record, from the pool when it has one. */
    public static HolderRecord obtain() {
        HolderRecord record = pool.acquire();
        return record != null ? record : new HolderRecord();
    }

    /** Keeps up to a fixed number of free records for reuse. */
    public static final class Pool {
        private final ArrayDeque<HolderRecord> free = new ArrayDeque<>();
        private final int capacity;

        public Pool(int capacity) {
            this.capacity = capacity;
        }

        /** A free record, or null when the pool is empty. */
        public synchronized HolderRecord acquire() {
            return free.pollFirst();
        }

        /** Takes a record back; false when the pool is full. */
        public synchronized boolean release(HolderRecord record) {
            if (free.size() >= capacity || free.contains(record)) {
                return false;
            }
            free.addFirst(record);
            return true;
        }
    }
}
