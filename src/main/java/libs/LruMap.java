package libs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most its initial capacity of entries; with access order on, the least
 * recently used entry is dropped first.
 */
public final class LruMap extends LinkedHashMap {
    /**
     * The most entries kept.
     */
    public final int maxSize;

    /**
     * @param kind which cache this is, for the caller's bookkeeping
     */
    public LruMap(int maxSize, float loadFactor, boolean accessOrder, byte kind) {
        super(maxSize, loadFactor, accessOrder);
        this.maxSize = maxSize;
    }

    /**
     * A least recently used cache of 100 entries.
     */
    public LruMap() {
        this(100, 0.75f, true, (byte) 5);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > maxSize;
    }
}
