package libs;

import android.graphics.Paint;

/**
 * Paints shared by the image code.
 */
public final class PaintCache {
    /** The paint bitmaps are drawn with: smooth scaling, no other effect. */
    public static final Paint defaultPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private PaintCache() {
    }
}
