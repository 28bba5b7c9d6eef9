package libs;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP192R1Curve;

/**
 * The prime of the NIST P-192 curve (secp192r1), the modulus of its field elements.
 */
public final class CurveConstants {

    /** The prime, as Bouncy Castle gives it. */
    public static final BigInteger Q = SecP192R1Curve.q;

    private CurveConstants() {
    }
}
