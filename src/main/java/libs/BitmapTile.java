/*
 * Holds one bitmap piece with its index, bounds and visibility, plus a rotation that can change
 * after construction.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class BitmapTile {

    public final int index;
    public final Bitmap bitmap;
    public final RectF bounds;
    public final boolean visible;
    public int rotation;

    public BitmapTile(int index, Bitmap bitmap, RectF bounds, boolean visible, int rotation) {
        this.index = index;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.visible = visible;
        this.rotation = rotation;
    }

    @Override
    public final boolean equals(java.lang.Object o) {
        if (o instanceof BitmapTile) {
            BitmapTile that = (BitmapTile) o;
            // Tiles match on index and all four bounds edges only; bitmap, visible and rotation
            // are ignored, and float == means a NaN edge never matches.
            return that.index == index && that.bounds.left == bounds.left && that.bounds.right == bounds.right && that.bounds.top == bounds.top && that.bounds.bottom == bounds.bottom;
        } else {
            return false;
        }
    }

}
