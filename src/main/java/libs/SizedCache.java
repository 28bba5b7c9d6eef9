/*
 * Insertion-ordered map from Long keys to PageBuffer values that keeps a running total of
 * estimated bytes.
 */
package libs;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SizedCache extends LinkedHashMap
{
    /**
     * Sum of estimateSize over cached values; put, remove, eviction and clear keep it in step.
     */
    public int totalBytes;

    public final void clear() {
        super.clear();
        this.totalBytes = 0;
    }

    public final Object get(final Object o) {
        return (PageBuffer)super.get(o);
    }

    /**
     * Adds the new value's size and subtracts any replaced value's. Replacing a 100-byte page with
     * a 60-byte one changes the total by -40.
     */
    public final Object put(final Object o, final Object o2) {
        final PageBuffer pageBuffer = (PageBuffer)o2;
        if (pageBuffer != null) {
            this.totalBytes += pageBuffer.estimateSize();
        }
        final PageBuffer oldPageBuffer = (PageBuffer)super.put((Long)o, pageBuffer);
        if (oldPageBuffer != null) {
            this.totalBytes -= oldPageBuffer.estimateSize();
        }
        return oldPageBuffer;
    }

    public final Object remove(final Object o) {
        final PageBuffer pageBuffer = (PageBuffer)super.remove(o);
        if (pageBuffer != null) {
            this.totalBytes -= pageBuffer.estimateSize();
        }
        return pageBuffer;
    }

    // Evicts the eldest entry once the cached pages exceed 4 MiB.
    public final boolean removeEldestEntry(final Map.Entry entry) {
        if (this.totalBytes > 4194304) {
            AppLog.debugFormat("HANDLE_CACHE", "RESULT", new StringBuilder("Cached: ").append(this.entrySet().size()).append(" - Alloc: ").append(ScreenUtil.formatDecimalSize(2, (long)this.totalBytes)).append(" | Heap: ").append(ScreenUtil.formatDecimalSize(2, 4194304.0f)).toString());
            // Eviction through removeEldestEntry does not go through the overridden remove, so the
            // size is subtracted here. Only one entry goes per insertion, so the total can stay
            // above the limit.
            final PageBuffer pageBuffer = (PageBuffer)entry.getValue();
            if (pageBuffer != null) {
                this.totalBytes -= pageBuffer.estimateSize();
            }
            return true;
        }
        return false;
    }
}
