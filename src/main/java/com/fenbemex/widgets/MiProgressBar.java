package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import libs.Dimens;

/**
 * The Class MiProgressBar.
 */
public class MiProgressBar extends View {

    /**
     * The background.
     */
    public Drawable background;

    /**
     * The progress drawable.
     */
    public Drawable progressDrawable;

    /**
     * The min width.
     */
    public final int minWidth = Dimens.padding10;

    /**
     * The min height.
     */
    public final int minHeight = minWidth * 2;

    /**
     * The max width.
     */
    public final int maxWidth = minWidth;

    /**
     * The height.
     */
    public int height = minHeight;

    /**
     * The indeterminate.
     */
    public boolean indeterminate = true;

    /**
     * The progress.
     */
    public int progress = 0;

    /**
     * Width of the moving chunk in indeterminate mode.
     */
    public int chunkWidth;

    /**
     * Distance the chunk moves on each frame.
     */
    public int stepSize;

    /**
     * When set, the chunk is not moved in indeterminate mode.
     */
    public boolean reversed;

    /**
     * Position of the chunk.
     */
    public int position;

    /**
     * Instantiates a new progress bar.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the drawables.
     *
     * @param background the background
     * @param progress   the progress
     */
    public final void setDrawables(Drawable background, Drawable progress) {
        // The view is registered as the drawable's callback so the drawable's own invalidations
        // redraw this bar. The bar height only grows, to the drawable's minimum height, and layout
        // is requested only when it does.
        if (progress != null) {
            progress.setCallback(this);
            int minh = progress.getMinimumHeight();
            if (height < minh) {
                height = minh;
                requestLayout();
            }
        }
        this.background = background;
        progressDrawable = progress;
        postInvalidate();
    }

    /**
     * Gets the progress.
     *
     * @return the progress
     */
    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || who == background || super.verifyDrawable(who);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the view has a width. The chunk size below is derived from the
        // width, so it must not be computed while the width is zero.
        if (getWidth() <= 0)
            return;

        if (background != null)
            background.draw(canvas);

        // Requires a progress drawable from setDrawables before the first draw.
        if (indeterminate) {
            if (!reversed) {
                // Chunk size is computed once, on first draw: half the width, moving a 25th of
                // that per frame. For example, width 400 gives a chunk of 200 and a step of 8.
                if (chunkWidth <= 0)
                    stepSize = (chunkWidth = getWidth() / 2) / 25;

                final int width = getWidth();

                // Once the chunk has passed the right edge, it restarts one chunk-width left of
                // the view, so it slides in from off-screen.
                if (position > width)
                    position = (-chunkWidth);

                progressDrawable.setBounds(position += stepSize, 0, position + chunkWidth, getBottom());
            }
        } else {
            // The fill is the percentage of the width minus the drawable's intrinsic width,
            // rounded up. For example, width 300, intrinsic 20 and progress 50 give ceil(50 * 280
            // / 100) = 140.
            progressDrawable.setBounds(0, 0, (int) Math.ceil(progress * (getWidth() - progressDrawable.getIntrinsicWidth())
                    / 100F), getBottom());
        }

        progressDrawable.draw(canvas);
        // Keeps requesting frames for as long as the bar is indeterminate.
        if (indeterminate) invalidate();
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = progressDrawable;

        int dw = 0;
        int dh = 0;
        if (d != null) {
            // minWidth equals maxWidth, so with a drawable dw is always minWidth. Height is the
            // drawable's height capped at height, but never below minHeight.
            dw = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
            dh = Math.max(minHeight, Math.min(height, d.getIntrinsicHeight()));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        final int vRight = w - getPaddingRight();
        final int vLeft = getPaddingLeft();
        final int vBottom = h - getPaddingBottom();
        final int vTop = getPaddingTop();

        if (background != null) {
            // The background covers the padded content size but is anchored at 0,0.
            background.setBounds(0, 0, vRight - vLeft, vBottom - vTop);
        }
    }

    /**
     * Sets the progress.
     *
     * @param value the new progress
     */
    public synchronized void setProgress(int value) {
        // Values are clamped to 0..100. Only a changed value leaves indeterminate mode, so
        // setProgress(0) on a fresh bar keeps it indeterminate.
        if (value < 0) value = 0;
        if (value > 100) value = 100;

        if (value != progress) {
            indeterminate = false;
            progress = value;
            invalidate();
        }
    }
}
