package libs;

import java.math.BigInteger;

public abstract class BinaryFieldCurve extends CipherKeyHolder {
    public BinaryFieldCurve(final BigInteger characteristic) {
        super(BinaryFieldCurve.selectField(characteristic));
    }

    private static PolynomialField selectField(final BigInteger characteristic) {
        PolynomialField result = GF2Polynomials.X_POLY;

        final int bitCount = characteristic.bitLength();
        if ((characteristic.signum() <= 0) || (bitCount < 2)) {
            ErrorLog.logError("'characteristic' must be >= 2");

        }

        if (bitCount < 3) {
            switch (characteristic.intValue()) {
                case 2:
                    result = GF2Polynomials.X_POLY;
                    break;

                case 3:
                    result = GF2Polynomials.X_PLUS_ONE_POLY;
                    break;

                default:
                    result = new PolynomialField(characteristic);
                    break;
            }
        } else {
            result = new PolynomialField(characteristic);
        }

        return result;
    }

    @Override
    public CurvePoint decompressPoint(final int yTilde, final BigInteger X1)

    {
        final FieldValue x = this.decodeX(X1);
        final FieldValue alpha = x.square().multiply(this.curveB).add(x);
        final FieldValue beta = alpha.multiply(this.curveC).sqrt();
        FieldValue z;
        if (beta != null) {
            final FieldValue z2 = beta;
            z = z2.testBit() != (yTilde == 1) ? z2.negate() : z2;
        } else {
            ErrorLog.logError("Invalid point compression");

            return null;
        }

        return this.createPoint(x, z, true);
    }

    @Override
    public boolean isValidScalar(final BigInteger e) {
        return e != null && e.signum() >= 0 && e.compareTo(this.field.getOrder()) < 0;
    }
}
