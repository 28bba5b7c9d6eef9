package libs;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP521R1Curve;

/**
 * The prime of the NIST P-521 curve (secp521r1), the modulus of its field elements.
 */
public final class FieldConstants {

    /** The prime, as Bouncy Castle gives it. */
    public static final BigInteger prime = SecP521R1Curve.q;

    private FieldConstants() {
    }
}
