package libs;

/**
 * A growable list of ints over a backing array that may be longer than {@link #size}.
 */
public final class IntList {
    /** The backing int[]; entries from size on are unused. */
    public Object items = new int[16];
    public int size;

    /** Appends {@code value}. */
    public void add(int value) {
        int[] array = (int[]) items;
        if (size == array.length) {
            int[] grown = new int[Math.max(16, array.length * 2)];
            System.arraycopy(array, 0, grown, 0, size);
            items = array = grown;
        }
        array[size++] = value;
    }

    /** Removes {@code count} entries from {@code start} on, moving later ones down. */
    public void removeRange(int start, int count) {
        if (start < 0 || count < 0 || start + count > size) {
            throwIndexError(start + count);
        }
        int[] array = (int[]) items;
        System.arraycopy(array, start + count, array, start, size - start - count);
        size -= count;
    }

    /** Grows the backing array so that it holds at least {@code capacity} entries. */
    public void ensureCapacity(int capacity) {
        int[] array = (int[]) items;
        if (array.length < capacity) {
            int[] grown = new int[Math.max(capacity, array.length * 3 / 2)];
            System.arraycopy(array, 0, grown, 0, size);
            items = grown;
        }
    }

    /**
     * Opens {@code count} entries at {@code index}, moving the later ones up; the size grows by
     * count and the caller fills the gap.
     */
    public void insertGap(int index, int count) {
        if (index < 0 || index > size) {
            throwIndexError(index);
        }
        ensureCapacity(size + count);
        int[] array = (int[]) items;
        System.arraycopy(array, index, array, index + count, size - index);
        size += count;
    }

    /** Throws the error for an index outside 0 to size - 1. */
    public void throwIndexError(int index) {
        throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds for length " + size);
    }
}
