/*
 * An immutable pair of float width and height with value equality, a matching hash and "WxH" text.
 */
package libs;

public final class SizeF {
    public final float width;

    public final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            if (obj instanceof SizeF) {
                SizeF sizeF = (SizeF) obj;
                // Uses float ==, so an instance with a NaN side is equal only to itself, through
                // the identity check above.
                return this.width == sizeF.width && this.height == sizeF.height;
            }
            return false;
        }
    }

    public final int hashCode() {
        // XOR of the bit patterns gives swapped sizes the same hash, as with 2x3 and 3x2.
        return Float.floatToIntBits(this.width) ^ Float.floatToIntBits(this.height);
    }

    public final String toString() {
        // Prints, for example, "1.5x2.0".
        return this.width + "x" + this.height;
    }
}
