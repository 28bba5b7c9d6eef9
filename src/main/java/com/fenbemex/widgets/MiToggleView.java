/*
 * Shows a MorphDrawable centered in place of its image once startAnimation has been called. The
 * drawable is made on first use and reused. Each animation clears the image, sets the target state
 * and restarts the drawable's animators. Updates from the forward animator trigger redraws.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import libs.InvalidateAction;
import libs.MorphDrawable;
import libs.SkinManager;

public class MiToggleView extends MiImageView {

    public static final int DEFAULT_STATE = 0;
    public MorphDrawable spinnerDrawable;

    public MiToggleView(Context context) {
        this(context, null);
    }

    public MiToggleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(true);
    }

    /**
     * Clearing the image is needed because draw paints the spinner only when there is no image
     * drawable. Running animators are cancelled and restarted under the drawable's lock, so
     * speedBoost applies to the new run.
     */
    public final void startAnimation(int state, int speedBoost) {
        setImageDrawable(null);
        if (spinnerDrawable == null) {
            spinnerDrawable = new MorphDrawable(2);
            spinnerDrawable.variant = 3;

            spinnerDrawable.forwardAnimator.addUpdateListener(new InvalidateAction(this, (byte) 2));
            spinnerDrawable.applyColor(SkinManager.getColorValue("TINT_BAR_MAIN_ICONS", "#ffffff"));
        } else {
            // A reused drawable is stopped before it takes the new state.
            spinnerDrawable.stop();
        }
        spinnerDrawable.setState(state);
        final MorphDrawable drawable = spinnerDrawable;
        synchronized (drawable.lock) {
            // restart both animators if already running
            if (drawable.running) {
                drawable.forwardAnimator.cancel();
                drawable.reverseAnimator.cancel();
            }
            drawable.speedBoost = speedBoost;
            drawable.start();
        }
    }

    /** Morphs the spinner to state (0 burger, 3 check) with the given speed-up; see startAnimation. */
    public final void animateTo(int speedBoost, int state) { startAnimation(state, speedBoost); }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (getDrawable() == null && spinnerDrawable != null) {
            canvas.save();
            // Centers the drawable: a 48-pixel view with a 24-pixel drawable moves it by 12 on
            // that axis.
            canvas.translate((getWidth() - spinnerDrawable.width) / 2f, (getHeight() - spinnerDrawable.height) / 2f);
            spinnerDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
