package libs;

import java.util.ArrayDeque;

/**
 * Recycles the size keys of the byte-array pool, keeping at most MAX_SIZE free ones. KIND 1 is
 * the array pool's key pool.
 */
public final class AutoSuspendUiBridge {
    public static final int MAX_SIZE = 20;

    public final byte KIND;
    public final ArrayDeque<int[]> queue = new ArrayDeque<>(MAX_SIZE);

    public AutoSuspendUiBridge(byte kind) {
        this.KIND = kind;
    }

    /** A key holding size: a free one reused, or a new one. */
    public synchronized int[] obtain(int size) {
        int[] key = queue.pollFirst();
        if (key == null) {
            key = new int[1];
        }
        key[0] = size;
        return key;
    }

    /** Keeps the key for reuse while fewer than MAX_SIZE are free. */
    public synchronized void release(int[] key) {
        if (queue.size() < MAX_SIZE) {
            queue.offerLast(key);
        }
    }
}
