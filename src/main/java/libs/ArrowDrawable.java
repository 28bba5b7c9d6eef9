/*
 * Draws two filled four-point shapes whose geometry, offset and rotation are linearly blended by
 * progressValue, so one pair of paths moves between two end shapes. onBoundsChange derives every
 * size from the bounds height. draw rebuilds both paths from those sizes on each call, then
 * centres and rotates them inside the bounds. Until bounds are set all sizes are zero, so drawing
 * before that gives empty shapes.
 */
package libs;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ArrowDrawable extends Drawable {
    public static final PropertyAccessor PROGRESS = new PropertyAccessor((byte) 4, "progress");
    public final android.graphics.Path topPath = new android.graphics.Path();
    public final android.graphics.Path bottomPath = new android.graphics.Path();
    /**
     * Flag value 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final Paint paint = new Paint(1);
    public final RectF bounds = new RectF();
    /**
     * Blend factor: 0 and 1 give the two end shapes traced in draw, and values in between mix them
     * linearly.
     */
    public float progressValue;
    public float width;
    public float height;
    public float barSize;
    public float gap;
    public float startOffset;
    public Boolean flipped;

    public ArrowDrawable() {
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Linear interpolation from f at f3 = 0 to f2 at f3 = 1, for example lerp(10, 0, 0.5) = 5; f3
     * is not clamped.
     */
    public static float lerp(float f, float f2, float f3) {
        return ((f2 - f) * f3) + f;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        int i;
        android.graphics.Path path = this.topPath;
        // Both paths are rewound and refilled on each draw instead of being reallocated.
        path.rewind();
        android.graphics.Path path2 = this.bottomPath;
        path2.rewind();
        float lerp = lerp(this.startOffset, 0.0f, this.progressValue);
        float f = this.gap;
        float f2 = this.progressValue;
        float f3 = this.barSize;
        float f4 = 2.0f;
        // With height 100 (barSize 40, gap 12.5, startOffset 10): at progress 0 the shapes are
        // 12.5-wide rectangles at x 0 to 12.5 and 22.5 to 35; at progress 1 lerp2 is 20 and they
        // become two right triangles meeting at x 20, together a 40-wide, 40-tall triangle.
        float lerp2 = lerp(f, f3 / 2.0f, f2);
        float lerp3 = lerp(0.0f, lerp2, this.progressValue);
        // f5 is the pair's total width, used later for horizontal centring.
        float f5 = (lerp2 * f4) + lerp;
        float f6 = lerp + lerp2;
        float lerp4 = lerp(f5, f6, this.progressValue);
        path.moveTo(0.0f, 0.0f);
        float f7 = -f3;
        path.lineTo(lerp3, f7);
        path.lineTo(lerp2, f7);
        path.lineTo(lerp2, 0.0f);
        path.close();
        path2.moveTo(f6, 0.0f);
        path2.lineTo(f6, f7);
        path2.lineTo(lerp4, f7);
        path2.lineTo(f5, 0.0f);
        path2.close();
        canvas.save();
        // Shifts right by up to barSize/8 as progress reaches 1.
        canvas.translate(lerp(0.0f, this.barSize / 8.0f, this.progressValue), 0.0f);
        Boolean bool = this.flipped;
        int i2 = (bool == null || !bool.booleanValue()) ? 0 : 1;
        float f8 = this.progressValue;
        if (i2 != 0) {
            f8 = 1.0f - f8;
        }
        // When flipped is true the rotation runs from 180 degrees at progress 0 to 90 at progress
        // 1, otherwise from 0 to 90; a null flipped counts as false.
        i = bool != null && bool.booleanValue() ? 90 : 0;
        canvas.rotate(lerp((float) i, (float) (i + 90), f8), this.width / 2.0f, this.height / 2.0f);
        // Centres the pair: half of f5 left of the middle, and barSize/2 down so the shapes, built
        // upward from y = 0, straddle the vertical centre.
        canvas.translate((this.width / 2.0f) - (f5 / 2.0f), (this.height / 2.0f) + (this.barSize / 2.0f));
        Paint paint2 = this.paint;
        canvas.drawPath(path, paint2);
        canvas.drawPath(path2, paint2);
        // Undoes the translations and rotation so they do not carry over to later drawing on the
        // same canvas.
        canvas.restore();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(android.graphics.Rect rect) {
        super.onBoundsChange(rect);
        RectF rectF = this.bounds;
        rectF.set(rect);
        this.width = rectF.width();
        this.height = rectF.height();
        // Example: height 100 gives barSize 40, gap 12.5 and startOffset 10; width affects only
        // centring, not sizes.
        float f = this.height / 2.5f;
        this.barSize = f;
        this.gap = f / 3.2f;
        this.startOffset = f / 4.0f;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
