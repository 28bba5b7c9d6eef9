package libs;

import java.math.BigInteger;

/**
 * Curve parameters plus one BigInteger, kept as passed.
 */
public final class BigIntegerKeyParams2 extends ConfiguredBase {
	public final BigInteger publicValue;

	public BigIntegerKeyParams2(BigInteger bigInteger, CurveParams curveParams) {
		super(false, curveParams);
		publicValue = bigInteger;
	}
}
