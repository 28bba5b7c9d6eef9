package libs;

/**
 * Recycles key objects so pool lookups don't allocate: at most MAX_SIZE free keys are kept.
 * KIND picks the key made when the queue is empty (2: SizeConfigKey).
 */
public final class KeyPool {
    public static final int MAX_SIZE = 20;

    public final byte KIND;
    public final PoolQueue queue = new PoolQueue(MAX_SIZE);

    public KeyPool(byte kind) {
        this.KIND = kind;
    }

    /** A new key bound to this pool. */
    public Poolable create() {
        switch (KIND) {
            case 2:
            default:
                return new SizeConfigKey(this);
        }
    }

    /** Keeps the key for reuse while fewer than MAX_SIZE are free. */
    public void release(Poolable key) {
        if (queue.size() < MAX_SIZE) {
            queue.offer(key);
        }
    }
}
