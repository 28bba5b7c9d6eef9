/*
 * Builds a java.security ECParameterSpec that also carries a name. It works either from ready JCA
 * objects or by converting the library's own field, coefficients and generator point. The cofactor
 * h is narrowed with intValue because ECParameterSpec takes an int.
 */
package libs;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

public final class NamedCurveParameters
    extends ECParameterSpec {

  // Fields

  public final String name;

  // Constructors

  public NamedCurveParameters(String name, EllipticCurve curve, ECPoint g, BigInteger n, BigInteger h) {
    super(curve, g, n, h.intValue());
    this.name = name;
  }

  public NamedCurveParameters(String name, CipherKeyHolder ecd, EcPoint point, BigInteger n, BigInteger h, byte[] seed) {
    super(buildCurve(ecd, seed),
        buildGenerator(point),
        n,
        h.intValue());
    this.name = name;
  }

  // Static Methods

  private static EllipticCurve buildCurve(CipherKeyHolder ecd, byte[] seed) {
    ECField field;

    BigValue curveField = ecd.field;
    if (ByteCodec2.isTypeOne(curveField)) {
      field = new ECFieldFp(curveField.getValue());

    } else {
      // For a binary field the weights end with m. The first and last weights are dropped and the
      // middle ones reversed, because ECFieldF2m wants them in descending order. For example, {0,
      // 2, 5, 9} gives m 9 and ks {5, 2}.
      int[] exps = ((ScaledPair) curveField).weights.values;

      int[] ks = ExifWebpUtils.cloneInts(exps);
      int[] ks2 = ks;

      ks = ArraySlices.copyOfRange(ks, 1, ks2.length - 1);
      // copy the middle exponents in reverse order
      int length = ks.length;
      ks2 = new int[length];
      int i = 0;
      while (--length >= 0) {
        ks2[length] = ks[i];
        i++;
      }

      int m = exps[exps.length - 1];
      field = new ECFieldF2m(m, ks2);
    }

    BigInteger a = ecd.coefficientA.toBigInteger();
    BigInteger b = ecd.coefficientB.toBigInteger();
    return new EllipticCurve(field, a, b, seed);
  }

  private static ECPoint buildGenerator(EcPoint point) {
    EcPoint normalized;

    // The point is normalized before its coordinates are read, so x and y are the affine values.
    normalized = point.normalize();
    normalized.checkNormalized();

    BigInteger x = normalized.xCoord.toBigInteger();
    BigInteger y = normalized.getAffineY().toBigInteger();
    return new ECPoint(x, y);
  }

}
