package libs;

public final class SvgRect {
    public float x;
    public float y;
    public float width;
    public float height;

    /**
     * Width and height are stored as given; nothing rejects negative or NaN values.
     */
    public SvgRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the four floats, so later changes to either rectangle leave the other unchanged.
     */
    public SvgRect(final SvgRect source) {
        this.x = source.x;
        this.y = source.y;
        this.width = source.width;
        this.height = source.height;
    }

    /**
     * Example: x 2 and width 3 give a right edge of 5. A negative width puts the right edge left
     * of x.
     */
    public final float right() {
        return this.x + this.width;
    }

    public final float bottom() {
        return this.y + this.height;
    }

    @Override
    public final java.lang.String toString() {
        return "[" + this.x + " " + this.y + " " + this.width + " " + this.height + "]";
    }
}
