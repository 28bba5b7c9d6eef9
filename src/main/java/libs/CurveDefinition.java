package libs;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP160R1Curve;

/**
 * The prime of the secp160r1 curve, the modulus of its field elements.
 */
public final class CurveDefinition {

    /** The prime, as Bouncy Castle gives it. */
    public static final BigInteger prime = SecP160R1Curve.q;

    private CurveDefinition() {
    }
}
