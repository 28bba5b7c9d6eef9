package libs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws a search match on a rounded background of the given colour, padded by padding pixels
 * on each side.
 */
public final class HighlightSpan extends ReplacementSpan {
    public final int color;
    public final int padding;

    public HighlightSpan(int color, int padding) {
        this.color = color;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end)) + padding * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end);
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(x, top, x + width + padding * 2, bottom), padding, padding, paint);
        paint.setColor(oldColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
