package libs;

import org.bouncycastle.math.ec.custom.sec.SecT193Field;
import org.bouncycastle.math.raw.Interleave;

/**
 * Arithmetic in the binary field GF(2^193) of the sect193 curves on four 64-bit words, least
 * significant first, with unreduced products of eight words; Bouncy Castle's SecT193Field does
 * the work.
 */
public final class BivariatePolynomialElement {

    private BivariatePolynomialElement() {
    }

    /** z = x * y, reduced. */
    public static void multiply(long[] x, long[] y, long[] z) {
        SecT193Field.multiply(x, y, z);
    }

    /** zz = x * y, unreduced; zz must hold eight zero words. */
    public static void multiplyUnreduced(long[] x, long[] y, long[] zz) {
        SecT193Field.multiplyAddToExt(x, y, zz);
    }

    /** Reduces the eight-word value xx into the four words of z. */
    public static void reduce(long[] xx, long[] z) {
        SecT193Field.reduce(xx, z);
    }

    /** z = x squared n times in a row, reduced. */
    public static void squareTimes(long[] x, int n, long[] z) {
        SecT193Field.squareN(x, n, z);
    }

    /**
     * zz = x * x, unreduced: squaring in characteristic 2 spreads each bit of x to twice its
     * position.
     */
    public static void expand(long[] x, long[] zz) {
        Interleave.expand64To128(x, 0, 3, zz, 0);
        zz[6] = x[3] & 1L;
    }

    /** zz = xx + yy (exclusive or) over the eight words of an unreduced value. */
    public static void xorTo(long[] xx, long[] yy, long[] zz) {
        SecT193Field.addExt(xx, yy, zz);
    }
}
