package libs;

import java.util.ArrayDeque;

/**
 * The queue of free keys in a KeyPool.
 */
public final class PoolQueue extends ArrayDeque<Poolable> {
    public PoolQueue(int capacity) {
        super(capacity);
    }
}
