package libs;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A decoded thumbnail in the memory cache, with a count of the times it was served. It is stale
 * once its bitmap is gone or recycled.
 */
public final class CacheEntry {
    public final BitmapHolder holder;
    public final AtomicInteger refCount = new AtomicInteger();

    public CacheEntry(BitmapHolder holder) {
        this.holder = holder;
    }

    /** True when the entry no longer holds a usable bitmap. */
    public boolean isStale() {
        return holder == null || holder.bitmap == null || holder.bitmap.isRecycled();
    }
}
