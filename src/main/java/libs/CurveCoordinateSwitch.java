/*
 * Holds a curve, a coordinate-system number, a field element and parameters, and builds a copy of
 * the curve set to that coordinate system.
 */
package libs;

public final class CurveCoordinateSwitch {
    public FieldElement field;
    public final CipherKeyHolder curve;
    public final ByteUtils2 parameters;
    public final byte coordSystem;

    public CurveCoordinateSwitch(CipherKeyHolder cipherKeyHolder, int i, FieldElement fieldElement, ByteUtils2 byteUtils2) {
        this.curve = cipherKeyHolder;
        this.coordSystem = (byte) i;
        this.field = fieldElement;
        this.parameters = byteUtils2;
    }

    public final CipherKeyHolder withCoordinateSystem() {
        // The coordinate system is checked against the curve first. If Assertions.fail returns,
        // the method returns null.
        if (!this.curve.supports(this.coordSystem)) {
            Assertions.fail("unsupported coordinate system");
        } else {
            CipherKeyHolder copy = this.curve.copy();
            // Only a distinct copy is changed, which leaves the original curve's fields as they
            // were. If copy() hands back the same instance, the method fails instead.
            if (this.curve != copy) {
                // The three fields are set while holding the copy's lock.
                synchronized (copy) {
                    copy.coordinateSystem = this.coordSystem;
                    copy.endomorphism = this.field;
                    copy.parameters = this.parameters;
                }
                return copy;
            }
            Assertions.fail("implementation returned current curve");
            return null;
        }
        return null;
    }
}
