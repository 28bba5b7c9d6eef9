package libs;

import java.math.BigInteger;

/**
 * An element of the prime field of {@link Curve160}.
 */
public final class Curve160FieldElement extends CurveFieldElement {

    public Curve160FieldElement(BigInteger value) {
        super(Curve160.fieldSize, value);
    }

    @Override
    protected CurveFieldElement create(BigInteger value) {
        return new Curve160FieldElement(value);
    }
}
