package libs;

import java.util.Arrays;
import java.util.Collection;

/**
 * A set for few values, kept in two arrays: the values' hash codes in ascending order and the
 * values in the same order. Lookups search the hash codes by halves.
 */
public final class SmallSet {

    /** The hash codes of the values, ascending; the first {@link #count} are used. */
    public int[] hashes = EmptyArrays.EMPTY_HASHES;

    /** The values, in the order of {@link #hashes}. */
    public Object[] values = EmptyArrays.EMPTY_VALUES;

    /** How many values the set holds. */
    public int count;

    /** The index of the value, or a negative number when the set lacks it. */
    public int indexOf(Object value) {
        final int hash = value == null ? 0 : value.hashCode();
        int index = Arrays.binarySearch(hashes, 0, count, hash);
        if (index < 0) {
            return index;
        }
        // Equal hash codes sit side by side: look at both directions from the one found.
        for (int i = index; i < count && hashes[i] == hash; i++) {
            if (java.util.Objects.equals(values[i], value)) {
                return i;
            }
        }
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (java.util.Objects.equals(values[i], value)) {
                return i;
            }
        }
        return -1 - index;
    }

    /** Whether the set holds the value. */
    public boolean contains(Object value) {
        return indexOf(value) >= 0;
    }

    /** Adds the value; returns false when the set held it already. */
    public boolean add(Object value) {
        int index = indexOf(value);
        if (index >= 0) {
            return false;
        }
        index = -1 - index;
        if (count == hashes.length) {
            final int size = Math.max(4, count * 2);
            hashes = Arrays.copyOf(hashes, size);
            values = Arrays.copyOf(values, size);
        }
        System.arraycopy(hashes, index, hashes, index + 1, count - index);
        System.arraycopy(values, index, values, index + 1, count - index);
        hashes[index] = value == null ? 0 : value.hashCode();
        values[index] = value;
        count++;
        return true;
    }

    /** Adds each value of the collection; returns whether the set changed. */
    public boolean addAll(Collection<?> collection) {
        boolean changed = false;
        for (Object value : collection) {
            changed |= add(value);
        }
        return changed;
    }
}
