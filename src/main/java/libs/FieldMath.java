package libs;

import org.bouncycastle.math.ec.custom.sec.SecP128R1Curve;
import org.bouncycastle.math.ec.custom.sec.SecP128R1Field;
import org.bouncycastle.math.raw.Nat128;

/**
 * Arithmetic modulo the secp128r1 prime on four 32-bit words, least significant first; Bouncy
 * Castle's SecP128R1Field does the work.
 */
public final class FieldMath {

    /** The prime, as four words. */
    public static final int[] PRIME = Nat128.fromBigInteger(SecP128R1Curve.q);

    private FieldMath() {
    }

    /** z = x + y mod the prime. */
    public static void add(int[] x, int[] y, int[] z) {
        SecP128R1Field.add(x, y, z);
    }

    /** z = x - y mod the prime. */
    public static void subtract(int[] x, int[] y, int[] z) {
        SecP128R1Field.subtract(x, y, z);
    }

    /** z = x * y mod the prime. */
    public static void multiply(int[] x, int[] y, int[] z) {
        SecP128R1Field.multiply(x, y, z);
    }

    /** z = x * x mod the prime. */
    public static void square(int[] x, int[] z) {
        SecP128R1Field.square(x, z);
    }

    /** z = x squared n times in a row (n at least 1). */
    public static void squareN(int n, int[] x, int[] z) {
        SecP128R1Field.squareN(x, n, z);
    }

    /**
     * Takes the prime off a value that carried out of the four words or reached the prime: the
     * difference is taken modulo 2^128.
     */
    public static void reduce(int[] z) {
        Nat128.sub(z, PRIME, z);
    }
}
