/*
 * Pairs a public BigInteger value with curve parameters; the base constructor receives false and
 * the parameters.
 */
package libs;

import java.math.BigInteger;

public final class BigIntegerPublicKeyParams extends ConfiguredBase {
	public final BigInteger publicValue;

	public BigIntegerPublicKeyParams(BigInteger bigInteger, CurveParams curveParams) {
		super(false, curveParams);
		publicValue = bigInteger;
	}
}
