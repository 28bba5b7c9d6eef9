package libs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The arc a {@link RingView} draws: where it starts and ends on the circle (0 to 1 of a turn),
 * its rotation, its colours and alpha, and the size of its arrow head. The previous values are
 * where the running cycle started from.
 */
public final class RingState {
    public float startTrim, endTrim, rotation;
    public float previousStartTrim, previousEndTrim, previousRotation;
    /** The colours the arc goes through, one a cycle. */
    public int[] colors = {0xff000000};
    public int colorIndex;
    public int alpha = 255;
    /** The arrow head's scale, 0 when none shows. */
    public float arrowScale;
    /** Set while the arc still shows its arrow head; cleared when the spinning starts over. */
    public boolean restartPending;
    public float strokeWidth = 5f;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    /** The drawable that draws this arc, redrawn on each change. */
    public final RingView owner;

    public RingState(RingView owner) {
        this.owner = owner;
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Redraws the arc after a change. */
    public void updateRing() {
        owner.invalidateSelf();
    }

    /** Same as {@link #updateRing}. */
    public void invalidate() {
        updateRing();
    }

    /** Keeps the current trims and rotation as where the next cycle starts from. */
    public void storeOriginals() {
        previousStartTrim = startTrim;
        previousEndTrim = endTrim;
        previousRotation = rotation;
    }

    /** Draws the arc inside {@code area}, inset by half the stroke. */
    public void draw(Canvas canvas, Rect area) {
        bounds.set(area);
        bounds.inset(strokeWidth / 2f + 1f, strokeWidth / 2f + 1f);
        float startAngle = (startTrim + rotation) * 360f;
        float sweepAngle = (endTrim - startTrim) * 360f;
        if (sweepAngle == 0f) {
            return;
        }
        paint.setColor(colors[colorIndex % colors.length]);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
        if (restartPending && arrowScale > 0f) {
            // The arrow head sits at the arc's end, a small triangle scaled by arrowScale.
            float radius = bounds.width() / 2f;
            double end = Math.toRadians(startAngle + sweepAngle);
            float x = (float) (bounds.centerX() + radius * Math.cos(end));
            float y = (float) (bounds.centerY() + radius * Math.sin(end));
            float size = strokeWidth * 2f * arrowScale;
            android.graphics.Path arrow = new android.graphics.Path();
            arrow.moveTo(x - size, y);
            arrow.lineTo(x + size, y);
            arrow.lineTo(x, y + size);
            arrow.close();
            Paint fill = new Paint(paint);
            fill.setStyle(Paint.Style.FILL);
            canvas.drawPath(arrow, fill);
        }
    }
}
