package libs;

import java.util.ArrayDeque;

/**
 * Keeps up to twenty unused SizedArrayKeys for reuse instead of making new ones.
 */
public final class ArrayKeyPool {
    private static final int MAX_SIZE = 20;
    private final ArrayDeque<SizedArrayKey> keys = new ArrayDeque<>(MAX_SIZE);

    /**
     * Takes back a key no longer in use; a full pool lets it go.
     */
    public void offer(SizedArrayKey key) {
        if (keys.size() < MAX_SIZE) {
            keys.offer(key);
        }
    }
}
