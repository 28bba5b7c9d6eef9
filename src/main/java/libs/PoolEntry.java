package libs;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cached thumbnail with the number of views that show it; at zero it may be dropped.
 */
public final class PoolEntry {
    public final Object value;
    public final AtomicInteger refCount = new AtomicInteger();

    public PoolEntry(Object value) {
        this.value = value;
    }
}
