package libs;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A map from keys to values (options to their values, queries to cached entries, view holders
 * to their records), kept in one array: {@link #entries} holds each key followed by its value,
 * so the value of the mapping at index i sits in slot 2i + 1. Keys are matched with equals.
 */
public class SelectionState<K, V> extends AbstractMap<K, V> {

    /** Keys and values interleaved: key i at 2i, its value at 2i + 1. */
    public Object[] entries = new Object[8];

    /** How many mappings the map holds. */
    public int count;

    public SelectionState() {
        super();
    }

    /**
     * The index of the mapping of {@code key}, or -1 when there is none.
     */
    public int indexOf(Object key) {
        for (int i = 0; i < count; i++) {
            Object k = entries[i << 1];
            if (k == key || (k != null && k.equals(key))) {
                return i;
            }
        }
        return -1;
    }

    /** The key of the mapping at {@code index}. */
    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) entries[index << 1];
    }

    /** The value of the mapping at {@code index}. */
    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) entries[(index << 1) + 1];
    }

    /**
     * Removes the mapping at {@code index}; the ones after it move down by one. Returns its value.
     */
    public V removeAt(int index) {
        V old = valueAt(index);
        int tail = (count - index - 1) << 1;
        if (tail > 0) {
            System.arraycopy(entries, (index + 1) << 1, entries, index << 1, tail);
        }
        count--;
        entries[count << 1] = null;
        entries[(count << 1) + 1] = null;
        return old;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public V get(Object key) {
        int index = indexOf(key);
        return index >= 0 ? valueAt(index) : null;
    }

    @Override
    public V put(K key, V value) {
        int index = indexOf(key);
        if (index >= 0) {
            V old = valueAt(index);
            entries[(index << 1) + 1] = value;
            return old;
        }
        if ((count << 1) + 2 > entries.length) {
            Object[] grown = new Object[entries.length * 2];
            System.arraycopy(entries, 0, grown, 0, count << 1);
            entries = grown;
        }
        entries[count << 1] = key;
        entries[(count << 1) + 1] = value;
        count++;
        return null;
    }

    @Override
    public V remove(Object key) {
        int index = indexOf(key);
        return index >= 0 ? removeAt(index) : null;
    }

    @Override
    public void clear() {
        java.util.Arrays.fill(entries, 0, count << 1, null);
        count = 0;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new AbstractSet<Entry<K, V>>() {
            @Override
            public int size() {
                return count;
            }

            @Override
            public Iterator<Entry<K, V>> iterator() {
                return new Iterator<Entry<K, V>>() {
                    private int next;
                    private int last = -1;

                    @Override
                    public boolean hasNext() {
                        return next < count;
                    }

                    @Override
                    public Entry<K, V> next() {
                        if (next >= count) {
                            throw new NoSuchElementException();
                        }
                        last = next++;
                        final int at = last;
                        return new SimpleEntry<K, V>(keyAt(at), valueAt(at)) {
                            @Override
                            public V setValue(V value) {
                                super.setValue(value);
                                V old = valueAt(at);
                                entries[(at << 1) + 1] = value;
                                return old;
                            }
                        };
                    }

                    @Override
                    public void remove() {
                        if (last < 0) {
                            throw new IllegalStateException();
                        }
                        removeAt(last);
                        next = last;
                        last = -1;
                    }
                };
            }
        };
    }
}
