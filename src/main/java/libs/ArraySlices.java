package libs;

/**
 * Copies of parts of arrays.
 */
public final class ArraySlices {

    private ArraySlices() {
    }

    /** The elements from index from up to, not including, index to; past the end reads 0. */
    public static int[] copyOfRange(int[] data, int from, int to) {
        return java.util.Arrays.copyOfRange(data, from, to);
    }
}
