package libs;

import java.math.BigInteger;

/**
 * Holds a value, the two pairs {@code v1} and {@code v2}, two further values and a bit count.
 */
public final class TwoPointParams {

    public final BigInteger base;

    public final BigInteger xa;

    public final BigInteger ya;

    public final BigInteger xb;

    public final BigInteger yb;

    public final BigInteger order;

    public final BigInteger cofactor;

    public final short bits;

    /**
     * @param v1
     *          must hold exactly two non-null values.
     * @param v2
     *          must hold exactly two non-null values.
     * @see #checkPair(BigInteger[], java.lang.String)
     */
    public TwoPointParams(final BigInteger base, final BigInteger[] v1, final BigInteger[] v2, final BigInteger order,
                   final BigInteger cofactor, int bits) {
        // Both pairs are checked before any field is assigned. v1 supplies xa and ya, v2 supplies
        // xb and yb.
        checkPair(v1, "v1");
        checkPair(v2, "v2");

        this.base = base;
        xa = v1[0];
        ya = v1[1];
        xb = v2[0];
        yb = v2[1];

        this.order = order;
        this.cofactor = cofactor;
        // Narrowed to short, so values outside -32768..32767 wrap; for example, 65536 becomes 0.
        this.bits = (short) bits;
    }

    /**
     * Reports an error unless {@code v} holds exactly two non-null values.
     *
     * @param v
     *          the values to validate.
     * @param id
     *          the name used for {@code v} in the error message.
     */
    public static void checkPair(final BigInteger[] v, final java.lang.String id) {
        // The length is tested first, so v[0] and v[1] are read only on a two-element array. A
        // null array throws NullPointerException.
        if (v.length != 2 || v[0] == null || v[1] == null) {
            ErrorLog.fail("'" + id + "' must consist of exactly 2 (non-null) values");
        }
    }
}
