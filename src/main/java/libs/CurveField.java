package libs;

import java.math.BigInteger;

/**
 * The prime field an Edwards curve is over: the prime q and the bit length b of an encoded
 * element (256 for GF(2^255 - 19)).
 */
public final class CurveField {
    /** Bits of an encoded element or point. */
    public final int b;
    /** The field's prime. */
    public final BigInteger q;

    public CurveField(int b, BigInteger q) {
        this.b = b;
        this.q = q;
    }
}
