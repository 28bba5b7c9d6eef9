/*
 * Curve parameters that also carry a curve name; EcCurveConverter.toJavaParams checks for this
 * type so the name is kept.
 */
package libs;

import java.math.BigInteger;

public final class NamedCurveParams extends KeyAgreementSpec 
{
   public final java.lang.String curveName;
    public NamedCurveParams(final java.lang.String name,
                          final CipherKeyHolder c, final EcPoint g, final BigInteger n,
                          final BigInteger h, final byte[] seed) {
        super(c,g, n, h, seed);
        curveName = name;
    }
}
