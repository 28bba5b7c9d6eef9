package libs;

/**
 * Spreads bits apart for squaring over GF(2): bit i of the input moves to bit 2i of the result,
 * with zeros between.
 */
public final class BitSpread {

    private BitSpread() {
    }

    /** The 8 low bits of x spread over 16 bits. */
    public static int spread8(int x) {
        int t = x & 0xff;
        t = (t | (t << 4)) & 0x0f0f;
        t = (t | (t << 2)) & 0x3333;
        t = (t | (t << 1)) & 0x5555;
        return t;
    }

    /** The 32 bits of x spread over 64 bits. */
    public static long spread32(int x) {
        long t = x & 0xffffffffL;
        t = (t | (t << 16)) & 0x0000ffff0000ffffL;
        t = (t | (t << 8)) & 0x00ff00ff00ff00ffL;
        t = (t | (t << 4)) & 0x0f0f0f0f0f0f0f0fL;
        t = (t | (t << 2)) & 0x3333333333333333L;
        t = (t | (t << 1)) & 0x5555555555555555L;
        return t;
    }

    /** The 64 bits of x spread into out[offset] (low half) and out[offset + 1] (high half). */
    public static void spread64(int offset, long x, long[] out) {
        out[offset] = spread32((int) x);
        out[offset + 1] = spread32((int) (x >>> 32));
    }

    /** The even bits of x gathered into its low half and the odd bits into its high half. */
    public static long unshuffle(long x) {
        long t;
        t = (x ^ (x >>> 1)) & 0x2222222222222222L;
        x ^= t ^ (t << 1);
        t = (x ^ (x >>> 2)) & 0x0C0C0C0C0C0C0C0CL;
        x ^= t ^ (t << 2);
        t = (x ^ (x >>> 4)) & 0x00F000F000F000F0L;
        x ^= t ^ (t << 4);
        t = (x ^ (x >>> 8)) & 0x0000FF000000FF00L;
        x ^= t ^ (t << 8);
        t = (x ^ (x >>> 16)) & 0x00000000FFFF0000L;
        x ^= t ^ (t << 16);
        return x;
    }
}
