package libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The round progress indicator of a pull-to-refresh layout: a disc with an arc that turns a step
 * on every tick until finished is set.
 */
public final class Refresher extends View {
    /**
     * Arc colours used until the layout is given its own.
     */
    public static final int[] defaultColors = {0xFF808080};
    /**
     * No style attribute: the layouts use their built-in look.
     */
    public static final int defaultStyle = 0;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public int[] colors = defaultColors;
    public int backgroundColor = 0xFFFFFFFF;
    public int step;
    public boolean finished = true;

    public Refresher(Context context) {
        super(context);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void start() {
        if (finished) {
            finished = false;
            scheduleRefresh(0);
        }
    }

    public final void stop() {
        finished = true;
        invalidate();
    }

    /**
     * Turns the arc one step now and asks for the next step after delay milliseconds.
     */
    public final void scheduleRefresh(int delay) {
        step++;
        invalidate();
        postDelayed(new ActionRunnable(this, (byte) 19), Math.max(delay, 16));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(colors[step % colors.length]);
        float inset = size / 4f;
        arcBounds.set(getWidth() / 2f - size / 2f + inset, getHeight() / 2f - size / 2f + inset,
                getWidth() / 2f + size / 2f - inset, getHeight() / 2f + size / 2f - inset);
        canvas.drawArc(arcBounds, step * 30f, 270f, false, paint);
    }
}
