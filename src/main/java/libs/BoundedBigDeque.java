package libs;

import java.math.BigInteger;

/**
 * The 160-bit prime of the secp160k1 curve.
 */
public final class BoundedBigDeque {
    public static final BigInteger modulus = new BigInteger(1,
            HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC73"));

    private BoundedBigDeque() {
    }
}
