package libs;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * A pool of byte arrays for the decoder's read buffers, kept under maxSize bytes. Arrays are
 * filed by length; the least recently pooled ones are dropped first.
 */
public final class ThumbCache extends BufferPool {
    /** A pooled array may be at most this many times longer than the length asked for. */
    public static final int MAX_OVER_SIZE_MULTIPLE = 8;

    public Object groupedMap;
    public Object keyPool;
    public HashMap sortedSizes;
    public HashMap adapters;
    public int maxSize;
    public int currentSize;

    private final TreeMap<Integer, ArrayDeque<byte[]>> arrays = new TreeMap<>();
    private final LinkedList<byte[]> order = new LinkedList<>();

    /**
     * A pooled array of at least size bytes (and at most 8 times that), or a new one. Pooled
     * arrays are not cleared.
     */
    public synchronized byte[] get(int size) {
        NavigableMap<Integer, ArrayDeque<byte[]>> candidates = arrays.tailMap(size, true);
        for (Map.Entry<Integer, ArrayDeque<byte[]>> entry : candidates.entrySet()) {
            if (entry.getKey() > size * MAX_OVER_SIZE_MULTIPLE) {
                break;
            }
            byte[] array = entry.getValue().pollFirst();
            if (array != null) {
                if (entry.getValue().isEmpty()) {
                    arrays.remove(entry.getKey());
                }
                removeFromOrder(array);
                currentSize -= array.length;
                return array;
            }
        }
        return new byte[size];
    }

    /** Hands an array back for reuse; one larger than half the pool is dropped. */
    public synchronized void put(byte[] array) {
        if (array == null || array.length > maxSize / 2) {
            return;
        }
        arrays.computeIfAbsent(array.length, k -> new ArrayDeque<>()).addLast(array);
        order.addLast(array);
        currentSize += array.length;
        evictToSize(maxSize);
    }

    /** Drops every pooled array. */
    public synchronized void clearMemory() {
        evictToSize(0);
    }

    /** Drops the oldest arrays until the pool holds at most size bytes. */
    public synchronized void evictToSize(int size) {
        while (currentSize > size && !order.isEmpty()) {
            byte[] oldest = order.removeFirst();
            ArrayDeque<byte[]> sameLength = arrays.get(oldest.length);
            if (sameLength != null) {
                sameLength.remove(oldest);
                if (sameLength.isEmpty()) {
                    arrays.remove(oldest.length);
                }
            }
            currentSize -= oldest.length;
        }
    }

    private void removeFromOrder(byte[] array) {
        for (Iterator<byte[]> it = order.iterator(); it.hasNext(); ) {
            if (it.next() == array) {
                it.remove();
                return;
            }
        }
    }
}
