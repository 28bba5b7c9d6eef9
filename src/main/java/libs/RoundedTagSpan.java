/*
 * Replaces a text range with the same text drawn over a filled rounded rectangle. The rectangle is
 * as wide as the measured text plus a fixed padding. getSize reports that width for layout, and
 * draw uses it again, shifting the text right by half the padding to center it.
 */
package libs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * A span that draws its text over a filled rounded rectangle.
 */
public final class RoundedTagSpan extends ReplacementSpan {
    public float width = 0;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedTagSpan(int tagHighlightingBackgroundColor, float horizontalTagPadding_scaled) {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(tagHighlightingBackgroundColor);

        width = horizontalTagPadding_scaled;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int textWidth = (int) paint.measureText(text, start, end);
        float rectRight = textWidth + x + width;
        RectF tagRect = new RectF(x, top, rectRight, bottom);
        // Corners use a radius of 10 pixels on both axes, and the rectangle covers the line from
        // top to bottom.
        canvas.drawRoundRect(tagRect, 10f, 10f, fillPaint);
        canvas.drawText(text, start, end, Math.round(width / 2f + x), y, paint);
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(width + paint.measureText(text, start, end) + 0f);
    }
}
