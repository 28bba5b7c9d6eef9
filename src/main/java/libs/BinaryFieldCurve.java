package libs;

import java.math.BigInteger;

public abstract class BinaryFieldCurve extends CipherKeyHolder {
    public BinaryFieldCurve(final BigInteger characteristic) {
        super(BinaryFieldCurve.selectField(characteristic));
    }

    private static CharacteristicField selectField(final BigInteger characteristic) {
        CharacteristicField result = GF2Polynomials.X_POLY;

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
                    result = new CharacteristicField(characteristic);
                    break;
            }
        } else {
            result = new CharacteristicField(characteristic);
        }

        return result;
    }

    @Override
    public EcPoint decompressPoint(final int yTilde, final BigInteger X1)

    {
        final ColorUtils x = this.fromBigInteger(X1);
        final ColorUtils alpha = x.square().add(this.coefficientA).multiply(x).add(this.coefficientB);
        final ColorUtils beta = alpha.sqrt();
        ColorUtils z;
        if (beta != null) {
            final ColorUtils z2 = beta;
            z = z2.testBitZero() != (yTilde == 1) ? z2.negate() : z2;
        } else {
            ErrorLog.logError("Invalid point compression");

            return null;
        }

        return this.createRawPoint(x, z, true);
    }

    @Override
    public boolean isValidFieldElement(final BigInteger e) {
        return e != null && e.signum() >= 0 && e.compareTo(this.field.getValue()) < 0;
    }
}
