/*
 * Maps long keys to objects in two parallel arrays kept sorted by key, so put finds keys by binary
 * search over the first size slots. A slot whose value is the DELETED marker stays in place as a
 * free slot: put reuses it when a new key lands there, and gc squeezes such slots out when garbage
 * is set. Growth and compaction both keep the key order intact.
 */
package libs;

public final class SparseLongObjectArray implements Cloneable {
    public static final java.lang.Object DELETED = new java.lang.Object();
    /**
     * Set while DELETED slots may exist. gc clears it.
     */
    public boolean garbage;
    public long[] keys;
    public java.lang.Object[] values;
    public int size;

    public SparseLongObjectArray() {
        this.garbage = false;
        // Initial capacity is the byte size KeyUtils gives for 80 bytes, divided by 8 bytes per
        // long key.
        int initial = KeyUtils.idealByteArraySize(80) / 8;
        this.keys = new long[initial];
        this.values = new java.lang.Object[initial];
        this.size = 0;
    }

    // Compacts the arrays by dropping the entries marked DELETED.
    public final void gc() {
        int count = this.size;
        long[] keyArr = this.keys;
        java.lang.Object[] valueArr = this.values;
        int j = 0;
        // Keeps surviving entries in order and nulls each vacated value slot, so no stale
        // reference stays reachable. For example, values [A, DELETED, B] with size 3 become [A, B,
        // null] with size 2. Keys past size are left as they were.
        for (int i = 0; i < count; i++) {
            java.lang.Object o = valueArr[i];
            if (o != DELETED) {
                if (i != j) {
                    keyArr[j] = keyArr[i];
                    valueArr[j] = o;
                    valueArr[i] = null;
                }
                j++;
            }
        }
        this.garbage = false;
        this.size = j;
    }

    public final void put(java.lang.Object o, long key) {
        long[] keyArr = this.keys;
        int index = KeyUtils.binarySearch(this.size, key, keyArr);
        // An existing key is overwritten in place, with no growth.
        if (index >= 0) {
            this.values[index] = o;
            return;
        }
        int pos = ~index;
        int count = this.size;
        if (pos < count) {
            java.lang.Object[] valueArr = this.values;
            // The key sorts between the neighbours of insertion point pos, so placing it in a
            // deleted slot there keeps the keys sorted without shifting anything.
            if (valueArr[pos] == DELETED) {
                this.keys[pos] = key;
                valueArr[pos] = o;
                return;
            }
        }
        // Compacts only when the arrays are full. It then searches again, because gc moves entries
        // and invalidates pos.
        if (this.garbage && count >= this.keys.length) {
            gc();
            long[] keyArr2 = this.keys;
            pos = ~KeyUtils.binarySearch(this.size, key, keyArr2);
        }
        int newCount = this.size;
        long[] grownKeys = this.keys;
        if (newCount >= grownKeys.length) {
            newCount++;
            // Grows to the KeyUtils size for one more key's bytes, copying both arrays.
            int capacity = KeyUtils.idealByteArraySize(newCount * 8) / 8;
            grownKeys = new long[capacity];
            java.lang.Object[] grownValues = new java.lang.Object[capacity];
            long[] oldKeys = this.keys;
            java.lang.System.arraycopy(oldKeys, 0, grownKeys, 0, oldKeys.length);
            java.lang.Object[] oldValues = this.values;
            java.lang.System.arraycopy(oldValues, 0, grownValues, 0, oldValues.length);
            this.keys = grownKeys;
            this.values = grownValues;
        }
        int shift = this.size - pos;
        if (shift != 0) {
            int dest = pos + 1;
            // arraycopy handles overlapping ranges, so the tail moves right by one to open slot
            // pos.
            java.lang.System.arraycopy(grownKeys, pos, grownKeys, dest, shift);
            java.lang.Object[] valueArr = this.values;
            java.lang.System.arraycopy(valueArr, pos, valueArr, dest, this.size - pos);
        }
        this.keys[pos] = key;
        this.values[pos] = o;
        this.size++;
    }

    @Override
    public final java.lang.Object clone() {
        SparseLongObjectArray copy = null;
        try {
            copy = (SparseLongObjectArray) super.clone();
            // Both arrays are copied, but the stored values are shared with the original.
            copy.keys = (long[]) this.keys.clone();
            copy.values = (java.lang.Object[]) this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone doesn't throw here. This branch
            // would return null.
            return copy;
        }
    }

    @Override
    public final java.lang.String toString() {
        if (this.garbage) {
            // Compacts first so DELETED markers don't print and the indices match live entries.
            gc();
        }
        int n = this.size;
        if (n <= 0) {
            return "{}";
        }
        // Reserves an estimated 28 characters per entry.
        StringBuilder builder = new StringBuilder(n * 28);
        builder.append('{');
        for (int idx = 0; idx < this.size; idx++) {
            if (idx > 0) {
                builder.append(", ");
            }
            if (idx >= this.size) {
                throw new ArrayIndexOutOfBoundsException(idx);
            }
            if (this.garbage) {
                gc();
            }
            builder.append(this.keys[idx]);
            builder.append('=');
            if (idx >= this.size) {
                throw new ArrayIndexOutOfBoundsException(idx);
            }
            if (this.garbage) {
                gc();
            }
            java.lang.Object value = this.values[idx];
            // A map stored in itself prints "(this Map)" instead of recursing.
            if (value != this) {
                builder.append(value);
            } else {
                builder.append("(this Map)");
            }
        }
        return builder.append('}').toString();
    }
}
