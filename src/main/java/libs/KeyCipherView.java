package libs;

import java.io.Serializable;

/**
 * A point of a twisted Edwards curve ({@link KeyBundle}) in one of the coordinate forms the
 * curve's arithmetic uses: 1 is projective (X:Y:Z), 2 extended (X:Y:Z:T), and 5 precomputed
 * (y+x, y-x, 2dxy) for adding a fixed point.
 */
public final class KeyCipherView implements Serializable {

    /** The curve the point lies on. */
    public final KeyBundle curve;

    /** The coordinate form, as above. */
    public final int representation;

    /** The coordinates in that form; T is null where the form has no fourth. */
    public final KeyMaterial X;
    public final KeyMaterial Y;
    public final KeyMaterial Z;
    public final KeyMaterial T;

    /** Whether the point's odd multiples are to be kept for double scalar multiplication. */
    public final boolean precomputeDouble;

    public KeyCipherView(KeyBundle curve, int representation, KeyMaterial X, KeyMaterial Y, KeyMaterial Z,
            KeyMaterial T, boolean precomputeDouble) {
        this.curve = curve;
        this.representation = representation;
        this.X = X;
        this.Y = Y;
        this.Z = Z;
        this.T = T;
        this.precomputeDouble = precomputeDouble;
    }

    /** The point in precomputed form (y+x, y-x, 2dxy). */
    public static KeyCipherView of(KeyBundle curve, KeyMaterial yPlusX, KeyMaterial yMinusX, KeyMaterial xy2d) {
        return new KeyCipherView(curve, 5, yPlusX, yMinusX, xy2d, null, false);
    }
}
