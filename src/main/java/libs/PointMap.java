package libs;

/**
 * The map of an efficient endomorphism on the points of a curve: (x, y) to (beta * x, y). With
 * the projective coordinates in use only the x coordinate is scaled.
 */
public class PointMap {
    /** The cube root of unity in the field that x is multiplied by. */
    public final ColorUtils scale;

    public PointMap(ColorUtils scale) {
        this.scale = scale;
    }

    /** The point with its x coordinate scaled. */
    public EcPoint map(EcPoint point) {
        if (point.isInfinity()) {
            return point;
        }
        return point.curve.createRawPoint(point.xCoord.multiply(this.scale), point.y, point.zs, point.withCompression);
    }
}
