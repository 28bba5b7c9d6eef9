/*
 * Holds mutable per-tile state: a bitmap, its bounds, clip and dirty rectangles, load and
 * visibility flags, and an index.
 */
package libs;

import android.graphics.Bitmap;

public final class ImageTile {
    public Bitmap bitmap;
    public android.graphics.Rect bounds;
    public boolean loaded;
    public boolean visible;
    public android.graphics.Rect clipRect;
    public android.graphics.Rect dirtyRect;
    public int index;
}
