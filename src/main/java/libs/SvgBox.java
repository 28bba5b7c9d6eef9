package libs;

/**
 * A rectangle of an SVG document, as its viewBox attribute gives it: the top left corner, the
 * width and the height, in user units.
 */
public final class SvgBox {
    public final float minX;
    public final float minY;
    public final float width;
    public final float height;

    public SvgBox(float minX, float minY, float width, float height) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
    }

    /** The right edge. */
    public float maxX() {
        return minX + width;
    }

    /** The bottom edge. */
    public float maxY() {
        return minY + height;
    }
}
