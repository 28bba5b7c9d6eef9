package libs;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP384R1Curve;

/**
 * The prime of the NIST P-384 curve (secp384r1), the modulus of its field elements.
 */
public final class Curve384 {

    /** The prime, as Bouncy Castle gives it. */
    public static final BigInteger Q = SecP384R1Curve.q;

    private Curve384() {
    }
}
