package libs;

import java.math.BigInteger;

/**
 * A twisted Edwards curve -x^2 + y^2 = 1 + d x^2 y^2 over the prime field in {@link #header}, the
 * form Ed25519 uses.
 */
public final class EdwardsCurve {
    /** The field the curve is over. */
    public final CurveField header;
    /** The curve constant d, reduced into the field. */
    public final BigInteger d;

    public EdwardsCurve(CurveField header, BigInteger d) {
        this.header = header;
        this.d = d.mod(header.q);
    }
}
