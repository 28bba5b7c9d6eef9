package libs;

import java.util.Arrays;

/**
 * Array helpers.
 */
public final class ArrayOps {

    private ArrayOps() {
    }

    /** The elements from {@code from} up to, not including, {@code to}, in a new array. */
    public static java.lang.Object[] copyOfRange(java.lang.Object[] array, int from, int to) {
        return Arrays.copyOfRange(array, from, to);
    }

    /**
     * Spreads the 64 bits of x over two words, each bit followed by a zero bit (squaring over
     * GF(2)): the low 32 bits go to {@code z[offset]}, the high 32 bits to {@code z[offset + 1]}.
     */
    public static void spreadBits(int offset, long x, long[] z) {
        z[offset] = spread((int) x);
        z[offset + 1] = spread((int) (x >>> 32));
    }

    private static long spread(int bits) {
        long v = bits & 0xFFFFFFFFL;
        v = (v | (v << 16)) & 0x0000FFFF0000FFFFL;
        v = (v | (v << 8)) & 0x00FF00FF00FF00FFL;
        v = (v | (v << 4)) & 0x0F0F0F0F0F0F0F0FL;
        v = (v | (v << 2)) & 0x3333333333333333L;
        v = (v | (v << 1)) & 0x5555555555555555L;
        return v;
    }
}
