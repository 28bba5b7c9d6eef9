package libs;

/**
 * Two numbers, such as the position vector (vx, vy) of a glyph in vertical writing.
 */
public final class FloatPair {
    public final float x;
    public final float y;

    public FloatPair(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
