/*
 * Stores key-value pairs in one flat array, with each key at an even index and its value in the
 * next slot. Every lookup is a linear scan over the key slots through indexOf, which get,
 * containsKey, put and remove all build on. Adding or removing a key allocates a new array two
 * slots longer or shorter, while overwriting a value changes it in place. A null array, set by
 * clear or by removing the last pair, counts as empty for isEmpty and size. keySet and values
 * return unmodifiable copies in insertion order, while entrySet wraps entries that point back into
 * this map by index.
 */
package libs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map backed by a single array that holds keys at even positions and
 * their values at the following odd positions. Null keys and values
 * are not supported.
 */
public final class ArrayMap implements Map {
    /**
     * Every method reads pairs as (i, i + 1) and steps by two, so the array length must stay even;
     * null means no entries.
     */
    public Object[] keyValues;

    /**
     * Returns the even index of the first stored key equal to the argument, or -1; for {a, 1, b,
     * 2}, indexOf(b) checks index 0, then 2, and returns 2.
     */
    public final int indexOf(Object key) {
        if (isEmpty() || key == null) {
            return -1;
        }

        for (int i = 0; i < keyValues.length; i += 2) {
            if (key.equals(keyValues[i])) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final void clear() {
        // A later put starts over with a fresh two-slot array.
        keyValues = null;
    }

    @Override
    public final boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public final boolean containsValue(Object value) {
        int index = -1;

        if (!isEmpty() && value != null) {
            // Starting at 1 and stepping by two visits only value slots.
            for (int i = 1; i < keyValues.length; i += 2) {
                if (value.equals(keyValues[i])) {
                    index = i;
                    break;
                }

            }
        }

        return index >= 0;
    }

    @Override
    public final Set entrySet() {
        if (isEmpty()) {
            return Collections.EMPTY_SET;
        } else {
            Set entrySet = new LinkedHashSet<>();

            for (int i = 0; i < keyValues.length; i += 2) {
                // Each entry receives this map and the key's even index rather than copies of the
                // key and value.
                entrySet.add(new ArrayMapEntry(this, i));
            }

            return Collections.unmodifiableSet(entrySet);
        }
    }

    @Override
    public final Object get(Object key) {
        int i = indexOf(key);
        return (i < 0) ? null : keyValues[i + 1];
    }

    @Override
    public final boolean isEmpty() {
        return keyValues == null || keyValues.length == 0;
    }

    @Override
    public final Set keySet() {
        if (isEmpty()) {
            return Collections.EMPTY_SET;
        } else {
            final Set<Object> keySet = new LinkedHashSet<>();

            for (int i = 0; i < keyValues.length; i += 2) {
                keySet.add(keyValues[i]);
            }

            return Collections.unmodifiableSet(keySet);
        }
    }

    @Override
    public final Object put(Object key, Object value) {
        if (key == null || value == null) {
            ErrorReporter.reportError("Key or value must not be null.");
            return null;
        }

        if (keyValues == null) {
            // The first insertion allocates exactly one pair.
            keyValues = new Object[]{key, value};
            return null;
        }

        int keyIndex = indexOf(key);

        // A new key is appended after a copy into a longer array, which keeps insertion order; a
        // length of 4 becomes 6, with the key at 4 and the value at 5.
        if (keyIndex < 0) {
            int length = keyValues.length;
            Object[] arr = new Object[length + 2];
            System.arraycopy(keyValues, 0, arr, 0, length);
            arr[length] = key;
            arr[length + 1] = value;

            keyValues = arr;

            return null;
        } else {
            Object oldValue = keyValues[keyIndex + 1];

            keyValues[keyIndex + 1] = value;

            return oldValue;
        }
    }

    @Override
    public final void putAll(Map map) {
        if (keyValues == null || keyValues.length == 0) {
            // Exactly size() pairs are allocated, because no incoming key can match an existing
            // one.
            keyValues = new Object[map.size() << 1];
            int n = 0;

            for (Entry entry : (Set<Entry>) map.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    ErrorReporter.reportError("Key or value must not be null.");
                    // Discarding the partly filled array leaves the map empty.
                    keyValues = null;
                    return;
                } else {
                    keyValues[n++] = entry.getKey();
                    keyValues[n++] = entry.getValue();
                }
            }
        } else {
            int length = keyValues.length;
            // Sized for the case where every incoming key is new; length then marks the next free
            // slot in arr.
            int newLength = (map.size() << 1) + length;
            Object[] arr = new Object[newLength];

            System.arraycopy(keyValues, 0, arr, 0, length);

            for (Entry entry : (Set<Entry>) map.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    ErrorReporter.reportError("Key or value must not be null.");
                    // Returning before the assignment below leaves keyValues as it was.
                    return;
                } else {
                    // The index comes from the old array, whose pairs sit at the same positions in
                    // the copied prefix of arr.
                    int entryKeyIndex = indexOf(entry.getKey());

                    if (entryKeyIndex >= 0) {
                        arr[entryKeyIndex + 1] = entry.getValue();
                    } else {
                        arr[length++] = entry.getKey();
                        arr[length++] = entry.getValue();
                    }
                }
            }

            // Shrink the array when some keys replaced existing entries.
            if (length < newLength) {
                // With 2 stored pairs and 3 incoming entries, one of them a match, newLength is
                // 10, and length ends at 8.
                Object[] newArr = new Object[length];

                System.arraycopy(arr, 0, newArr, 0, length);

                arr = newArr;
            }

            keyValues = arr;
        }
    }

    @Override
    public final Object remove(Object key) {
        int i = indexOf(key);

        if (i < 0) {
            return null;
        }

        Object oldValue = keyValues[i + 1];
        int l = keyValues.length;

        // If the length of the keyValues is two, we simply need to remove the only remaining
        // entry and assign keyValues as null.
        if (l == 2) {
            keyValues = null;
            return oldValue;
        }

        // Removing index 2 from a length of 6 keeps slots 0 to 1 and moves slots 4 to 5 down to 2
        // to 3.
        Object[] newKeyValues = new Object[l - 2];

        // Copy left side of the data.
        System.arraycopy(keyValues, 0, newKeyValues, 0, i);

        // Copy right side of the data.
        System.arraycopy(keyValues, i + 2, newKeyValues, i, l - i - 2);

        keyValues = newKeyValues;
        return oldValue;

    }

    @Override
    public final int size() {
        // Halving the array length gives the pair count.
        return keyValues == null ? 0 : keyValues.length >> 1;
    }

    @Override
    public final Collection values() {
        if (isEmpty()) {
            // The empty case returns an empty set, which still satisfies the Collection return
            // type.
            return Collections.EMPTY_SET;
        } else {
            List<Object> values = new ArrayList<>(keyValues.length >> 1);

            for (int i = 1; i < keyValues.length; i += 2) {
                values.add(keyValues[i]);
            }

            return Collections.unmodifiableList(values);
        }
    }
}
