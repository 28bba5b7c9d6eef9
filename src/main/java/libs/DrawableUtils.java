package libs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Drawables made from bitmaps.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** The bitmap as a drawable at the screen's density; null for a null or recycled bitmap. */
    public static BitmapDrawable fromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return new BitmapDrawable(AppContext.context.getResources(), bitmap);
    }
}
