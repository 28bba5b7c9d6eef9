package libs;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP128R1Curve;

/**
 * The prime of the secp128r1 curve, the modulus of its field elements.
 */
public final class FieldPrime {

    /** The prime, as Bouncy Castle gives it. */
    public static final BigInteger VALUE = SecP128R1Curve.q;

    private FieldPrime() {
    }
}
