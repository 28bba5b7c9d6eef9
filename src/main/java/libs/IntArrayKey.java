/*
 * Int-array wrapper that compares and hashes by content, so arrays with equal contents find the
 * same map entry.
 */
package libs;

public final class IntArrayKey {
    public final int[] values;

    public IntArrayKey(int[] values) {
        this.values = ExifWebpUtils.cloneInts(values);
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof IntArrayKey)) {
            return false;
        }

        IntArrayKey that = (IntArrayKey) other;
        return ExifWebpUtils.intArraysEqual(values, that.values);
    }

    @Override
    public final int hashCode() {
        int[] data = values;
        if (data == null) {
            return 0;
        }

        // Starts at length + 1 and folds elements from last to first: {2, 3} gives 3, then 771^3 =
        // 768, then 197376^2 = 197378. A null array hashes to 0.
        int result = data.length + 1;
        for (int i = data.length - 1; i >= 0; i--) {
            result = (result * 257) ^ data[i];
        }

        return result;
    }
}
