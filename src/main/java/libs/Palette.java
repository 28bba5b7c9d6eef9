package libs;

/**
 * The outline description of one TrueType glyph, as a glyph table entry holds it: a simple
 * glyph's contours, or a composite glyph's components, which have to be resolved against the
 * glyph table once the entry is read.
 */
public interface Palette {
    /** Whether the description still has to be resolved (a composite one before its parts are read). */
    boolean needsResolve();

    /** Resolves the description: a composite one reads the glyphs it is made of. */
    void resolve();

    /** The number of the outline's contours. */
    int getContourCount();

    /** The index of the contour's last point. */
    int getEndPoint(int contour);

    /** The number of the outline's points. */
    int getPointCount();

    /** The point's flags; bit 0 set marks a point on the curve. */
    byte getFlags(int point);

    /** The point's x coordinate in font units. */
    short getX(int point);

    /** The point's y coordinate in font units. */
    short getY(int point);
}
