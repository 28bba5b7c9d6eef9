/*
 * Pairs a BigInteger value with curve parameters, which go to the base with true.
 */
package libs;

import java.math.BigInteger;

public final class BigIntegerKeyParams extends ConfiguredBase {

    public final BigInteger value;

    public BigIntegerKeyParams(BigInteger value, CurveParams params) {
        super(true, params);
        this.value = value;
    }

}
