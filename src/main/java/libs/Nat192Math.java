package libs;

import org.bouncycastle.math.raw.Nat192;

/**
 * Arithmetic on 192-bit numbers held as six little-endian 32-bit words, over Bouncy Castle's.
 */
public final class Nat192Math {

    private Nat192Math() {
    }

    /** z = x + y; the carry out of the top word. */
    public static int add(int[] x, int[] y, int[] z) { return Nat192.add(x, y, z); }

    /** zz (12 words) = x * y. */
    public static void multiply(int[] x, int[] y, int[] zz) { Nat192.mul(x, y, zz); }

    /** zz (12 words) = x * x. */
    public static void square(int[] x, int[] zz) { Nat192.square(x, zz); }

    /** Whether x >= y. */
    public static boolean isGreaterOrEqual(int[] x, int[] y) { return Nat192.gte(x, y); }
}
