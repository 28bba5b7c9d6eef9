/*
 * Fixed-size view that hosts a ProgressRing and keeps redrawing while the ring animates. Its size
 * is computed once in the constructor from the ring's stroke width and text size, then passed to
 * the ring in onMeasure. show and hide turn the ring's indeterminate spin on and off; the other
 * state methods delegate to them.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import libs.ProgressRing;
import libs.ResHelper;
import libs.ScreenUtil;

public class MiCircleView extends View
{
    public final ProgressRing circle;
    public int measuredWidth;
    public int measuredHeight;
    public float radius;

    public MiCircleView(Context context) {
        this(context, null);
    }

    public MiCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.circle = new ProgressRing(true);
        // Example: a STROKE_WIDTH of 6 gives radius 31.8, a diameter of 63 after truncation, and a
        // width of 63 plus sixteen times padding10.
        float radius = (float) (((float) ProgressRing.STROKE_WIDTH * 5.3f));
        int diameter = (int) (2.0f * radius);
        // Room for a text line below the ring is added only when the ring shows text.
        int height = diameter + (this.circle.showText ? ProgressRing.TEXT_SIZE + ScreenUtil.padding5 : 0);
        int width = diameter + ScreenUtil.padding10 * 16;
        measuredWidth = width;
        measuredHeight = height;
        this.radius = radius;
        requestLayout();
    }

    public final void show() {
        circle.setIndeterminate(true);
        invalidate();
    }

    public final void hide() {
        circle.setIndeterminate(false);
        invalidate();
    }

    public final void startSpinning() { show(); }

    public final void stopSpinning() { hide(); }

    /** Same as {@link #hide()}: the ring stops spinning. */
    public final void reset() { hide(); }

    /** Same as {@link #hide()}: the ring stops spinning once what it waited for has come. */
    public final void refresh() { hide(); }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw returns true while the ring still needs frames; each such frame schedules the next
        // by invalidating.
        if (circle.draw(canvas)) {
            invalidate();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Parent constraints are overridden: the view always takes the size computed in the
        // constructor, and the ring is laid out for it.
        setMeasuredDimension(measuredWidth, measuredHeight);
        int width = measuredWidth;
        int height = measuredHeight;
        float radius = this.radius;
        circle.updateLayout(radius, width, height);
    }

    public void setStrokeWidth(int width) {
        circle.barPaint.setStrokeWidth((float) width);
        // Both the bar and the track take the new width.
        circle.trackPaint.setStrokeWidth((float) width);
    }

    public void setText(String text) {
        String localized = ResHelper.localizeDigits(text);
        circle.text = localized;
        // The text size is set before measuring, so textWidth matches the size the text is drawn
        // at.
        circle.textPaint.setTextSize(ProgressRing.TEXT_SIZE);
        circle.textWidth = circle.textPaint.measureText(localized);
        invalidate();
    }
}
