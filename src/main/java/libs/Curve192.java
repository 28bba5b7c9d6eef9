package libs;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP192K1Curve;

/**
 * The prime of the secp192k1 curve, the modulus of its field elements.
 */
public final class Curve192 {

    /** The prime, as Bouncy Castle gives it. */
    public static final BigInteger PRIME = SecP192K1Curve.q;

    private Curve192() {
    }
}
