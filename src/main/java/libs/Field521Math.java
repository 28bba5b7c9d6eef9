package libs;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP521R1Curve;
import org.bouncycastle.math.ec.custom.sec.SecP521R1Field;
import org.bouncycastle.math.raw.Nat;

/**
 * Arithmetic modulo the NIST P-521 prime on seventeen 32-bit words, least significant first, with
 * unreduced products of thirty-three words; Bouncy Castle's SecP521R1Field does the work.
 */
public final class Field521Math {

    /** The prime 2^521 - 1, as seventeen words. */
    public static final int[] MASK_ARRAY = Nat.fromBigInteger(521, SecP521R1Curve.q);

    private Field521Math() {
    }

    /** z = x + y mod the prime. */
    public static void add(int[] x, int[] y, int[] z) {
        SecP521R1Field.add(x, y, z);
    }

    /** z = x - y mod the prime. */
    public static void subtract(int[] x, int[] y, int[] z) {
        SecP521R1Field.subtract(x, y, z);
    }

    /** z = x * y mod the prime. */
    public static void multiply(int[] x, int[] y, int[] z) {
        SecP521R1Field.multiply(x, y, z);
    }

    /** z = x * x mod the prime. */
    public static void square(int[] x, int[] z) {
        SecP521R1Field.square(x, z);
    }

    /** zz = x * x, unreduced, in thirty-three words. */
    public static void squareWide(int[] x, int[] zz) {
        BigInteger value = Nat.toBigInteger(17, x);
        int[] product = Nat.fromBigInteger(33 * 32, value.multiply(value));
        System.arraycopy(product, 0, zz, 0, 33);
    }

    /** Reduces the thirty-three-word value xx into the seventeen words of z. */
    public static void reduceWide(int[] xx, int[] z) {
        SecP521R1Field.reduce(xx, z);
    }
}
