package libs;

import java.math.BigInteger;

/**
 * Multiplies curve points by positive scalars, by doubling and adding from the top bit down.
 */
public final class BigIntEngine extends ByteUtils2 {
    /** Which curve family this multiplier was made for. */
    public final byte kind;

    public BigIntEngine(byte kind) {
        this.kind = kind;
    }

    @Override
    public EcPoint computeMultiple(EcPoint p, BigInteger k) {
        EcPoint result = p.curve.getInfinity();
        for (int i = k.bitLength() - 1; i >= 0; i--) {
            result = result.twice();
            if (k.testBit(i)) {
                result = result.add(p);
            }
        }
        return result;
    }
}
