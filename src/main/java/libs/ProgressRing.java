/*
 * Draws a circular progress indicator on a Canvas: a full-circle track, a bar arc and an optional
 * text line below. updateLayout must run before draw, because the initial bounds are empty and
 * draw then returns false. In determinate mode, startAngle is reused as the bar's sweep in degrees
 * from the top. In indeterminate mode, draw advances a time-based animation and returns true so
 * the caller keeps redrawing.
 */
package libs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

public final class ProgressRing {
    public static final int STROKE_WIDTH = ScreenUtil.padding4, TRACK_STROKE_WIDTH = STROKE_WIDTH;
    public final boolean showText;
    public java.lang.String text = "";
    public boolean indeterminate;
    public RectF bounds = new RectF();
    public float startAngle;
    public float sweepAngle;
    /**
     * Milliseconds into the current 460 ms phase in which the indeterminate arc grows or shrinks.
     */
    public double sweepAccumulator;
    public boolean forward = true;
    /**
     * Milliseconds of pause between phases; the arc changes length only once this reaches 200.
     */
    public long lastStep;
    public float textWidth;
    public int width;
    public long lastTime;
    public static final int TEXT_SIZE = ScreenUtil.titleTextSize;
    public final Paint trackPaint;
    public final Paint barPaint;
    public final Paint textPaint;

    /**
     * Initializes a new instance of ProgressRing.
     *
     * @param showText Whether to draw the text below the ring.
     */
    public ProgressRing(final boolean showText) {
        this.showText = showText;
        this.trackPaint = new Paint(1); // ANTI_ALIAS_FLAG
        this.trackPaint.setColor(SkinManager.getColorValue("TINT_PROGRESS_TRACK", "#00000000"));
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(ProgressRing.TRACK_STROKE_WIDTH);
        
        this.barPaint = new Paint(1); // ANTI_ALIAS_FLAG
        this.barPaint.setColor(SkinManager.getColorValue("TINT_PROGRESS_BAR", "#000000"));
        this.barPaint.setStyle(Paint.Style.STROKE);
        this.barPaint.setStrokeWidth(ProgressRing.STROKE_WIDTH);
        
        this.textPaint = new Paint(1); // ANTI_ALIAS_FLAG
        this.textPaint.setColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#FF000000"));
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextSize((float)ProgressRing.TEXT_SIZE);
    }
    
    public boolean draw(final Canvas canvas) {
        if (this.bounds == null || this.bounds.isEmpty()) {
            return false;
        }
        if (canvas == null) {
            return false;
        }
        boolean shouldContinue = false;
        // A 360-degree sweep draws the whole track whatever the start angle.
        canvas.drawArc(this.bounds, 360.0f, 360.0f, false, this.trackPaint);
        if (this.indeterminate) {
            shouldContinue = true;
            final long uptimeMillis = SystemClock.uptimeMillis();
            final long delta = uptimeMillis - this.lastTime;
            if (this.lastStep >= 200L) {
                this.sweepAccumulator += delta;
                // Every 460 ms the phase flips between growing and shrinking, and lastStep is
                // reset so a 200 ms pause follows.
                if (this.sweepAccumulator > 460.0) {
                    this.sweepAccumulator -= 460.0;
                    this.lastStep = 0L;
                    this.forward = !this.forward;
                }
                // Eases from 0 to 1 over the phase: at 0 ms cos(π) gives 0, at 230 ms cos(1.5π)
                // gives 0.5 (127 degrees), and at 460 ms cos(2π) gives 1.
                float size = (float)Math.cos((this.sweepAccumulator / 460.0 + 1.0) * 3.141592653589793) / 2.0f + 0.5f;
                if (this.forward) {
                    this.sweepAngle = size * 254.0f;
                }
                else {
                    // While the arc shrinks, startAngle advances by the length lost, so the arc's
                    // leading end stays put and its tail catches up.
                    size = (1.0f - size) * 254.0f;
                    this.startAngle += this.sweepAngle - size;
                    this.sweepAngle = size;
                }
            }
            else {
                this.lastStep += delta;
            }
            // The whole arc also spins at 230 degrees per second, wrapped to stay within 360.
            this.startAngle += delta * 230.0f / 1000.0f;
            if (this.startAngle > 360.0f) {
                this.startAngle -= 360.0f;
            }
            this.lastTime = SystemClock.uptimeMillis();
            if (!Float.isNaN(this.startAngle) && !Float.isNaN(this.sweepAngle)) {
                // Angles are offset by -90 so that zero points up, and 16 degrees are added so the
                // arc stays visible at zero sweep.
                canvas.drawArc(this.bounds, this.startAngle - 90.0f, this.sweepAngle + 16.0f, false, this.barPaint);
            }
        }
        else {
            if (!Float.isNaN(this.startAngle)) {
                canvas.drawArc(this.bounds, -90.0f, this.startAngle, false, this.barPaint);
            }
        }
        if (this.showText && !StringUtils2.isEmpty(this.text)) {
            // The text is centered across width using textWidth and placed below the ring's bottom
            // by the text size plus padding.
            canvas.drawText(this.text, (this.width - this.textWidth) / 2.0f, (float)(this.bounds.bottom + ProgressRing.TEXT_SIZE + ScreenUtil.padding5), this.textPaint);
        }
        return shouldContinue;
    }
    
    public void updateLayout(final float radius, final int width, final int height) {
        this.width = width;
        final float halfStrokeWidth = ProgressRing.STROKE_WIDTH / 2.0f;
        // The ring is a square whose side is the smallest of width, height and twice the radius.
        // It is centered, then inset by half the stroke so the stroke stays inside. With width
        // 300, height 200, radius 80 and a stroke of 8, the side is 160 and the bounds are (74,
        // 24, 226, 176).
        float minSize = (float) Math.min(width, height);
        final float maxDiameter = radius * 2.0f;
        minSize = Math.min(minSize, maxDiameter);
        final float left = (width - minSize) / 2.0f;
        final float top = (0.0f + (height - minSize - 0.0f) / 2.0f);
        this.bounds = new RectF(left + halfStrokeWidth, top + halfStrokeWidth, left + minSize - halfStrokeWidth, top + minSize - halfStrokeWidth);
        int verticalOffset = 0;
        // When text is shown, the ring moves up by half the text block's height so that ring and
        // text stay centered together.
        if (this.showText) {
            final int textHeight = ProgressRing.TEXT_SIZE + ScreenUtil.padding5;
            verticalOffset = textHeight / 2;
        }
        final RectF bounds = this.bounds;
        bounds.top -= verticalOffset;
        final RectF bounds2 = this.bounds;
        bounds2.bottom -= verticalOffset;
    }
    
    public void setColors(final int trackColor, final int barColor, final int textColor) {
        this.trackPaint.setColor(trackColor);
        this.barPaint.setColor(barColor);
        this.textPaint.setColor(textColor);
    }
    /**
     * Sets the indeterminate state of the progress ring, which controls if the
     * progress bar is filled partially to show progress (false), or to show 
     * that something is happening without specifying specific progress (true).
     *
     * @param indeterminate Whether to display an indeterminate state.
     */
    public void setIndeterminate(final boolean indeterminate) {
        this.indeterminate = indeterminate;
        
        // Reset counters
        if (indeterminate) {
            // Restarting the clock keeps the first animation frame from jumping by the time spent
            // idle.
            lastTime = SystemClock.uptimeMillis();
        } else {
            // Switching to determinate mode clears the bar until a new angle is set.
            startAngle = 0;
        }
    }
}
