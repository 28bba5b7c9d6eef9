/*
 * Holds four immutable integer edge offsets as a value type, converting them to platform Insets
 * through ViewCompatUtils. Instances compare and hash by all four fields, so an instance from of,
 * which hands back the shared EMPTY for all zeros, equals one built directly with the same values.
 */
package libs;

import android.graphics.Insets;

public final class EdgeInsets {

    /**
     * <p>An empty {@link EdgeInsets}.</p>
     */
    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);

    public final int bottom;

    public final int left;

    public final int right;

    public final int top;

    /**
     * <p>Instantiate an {@link EdgeInsets}.</p>
     */
    public EdgeInsets(final int l, final int t, final int r, final int b) {
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
    }

    /**
     * <p>Get an {@link android.graphics.Insets} equivalent to <code>this</code>.</p>
     *
     * @return The {@link android.graphics.Insets} equivalent to <code>this</code>
     */
    public final Insets toInsets() {
        return ViewCompatUtils.insetsOf(
            this.left,
            this.top,
            this.right,
            this.bottom);

    } // toInsets()

    /**
     * <p>Get an {@link EdgeInsets}, reusing {@link #EMPTY} when all values are zero.</p>
     */
    public static EdgeInsets of(
        final int l,
        final int t,
        final int r,
        final int b) {
        // Zero on every side returns the shared EMPTY instead of allocating.
        return l == 0
            && t == 0
            && r == 0
            && b == 0
            ? EMPTY
            : new EdgeInsets(l, t, r, b);

    } // of(...)

    @Override
    public final boolean equals(final java.lang.Object obj) {
        if (this != obj) {
            if (obj != null) {
                // Requires the exact class rather than an instanceof check; since the class is
                // final, the two agree.
                if (EdgeInsets.class == obj.getClass()) {
                    final EdgeInsets that = ((EdgeInsets) obj);
                    if (this.bottom == that.bottom) {
                        if (this.left == that.left) {
                            if (this.right == that.right) {
                                return this.top == that.top;

                            } // if

                        } // if

                    } // if

                } // if

            } // if

            return false;

        } // if

        return true;

    } // equals(...)

    @Override
    public final int hashCode() {
        // Folds the fields in left, top, right, bottom order with multiplier 31; for (1, 2, 3, 4)
        // this gives ((1*31+2)*31+3)*31+4 = 31810, with int overflow wrapping silently.
        int hashCode = this.left;
        hashCode = hashCode * 31 + this.top;
        hashCode = hashCode * 31 + this.right;
        return hashCode * 31 + this.bottom;

    } // hashCode()

    @Override
    public final java.lang.String toString() {
        // The label reads Insets rather than the class name.
        return "Insets{"
            + "left=" + this.left
            + ", top=" + this.top
            + ", right=" + this.right
            + ", bottom=" + this.bottom
            + '}';

    } // toString()

}
