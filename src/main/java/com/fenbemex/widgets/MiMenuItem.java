/*
 * Menu or list row that can be checked and draws a touch ripple. The checked state is added to its
 * drawable state and pushed down to checkable descendants. Touches feed the ripple, which starts
 * when the background leaves the pressed state. Flags set during draw and layout turn invalidation
 * and layout requests made inside those passes into no-ops.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import libs.Theme;
import libs.RippleEffect;
import libs.ViewHost;

public class MiMenuItem extends LinearLayout implements Checkable {

    /**
     * Read through isChecked; change it only via setChecked so the drawable state and children
     * stay in sync.
     */
    public boolean checked;

    public boolean drawing;

    public RippleEffect highlight;

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked,
    };

    /**
     * True only inside onLayout; requestLayout ignores calls made while it is set.
     */
    public boolean inLayout;

    public MiMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout otherwise skips draw() when it has nothing of its own to draw, which
        // would leave the ripple unpainted.
        setWillNotDraw(false);
        highlight = new RippleEffect(new ViewHost(this), Theme.getColor("HIGHLIGHT_POPUP_LIST_ITEM"), 1);
    }

    /**
     * A Checkable child gets setChecked and is not descended into; other ViewGroups are searched
     * recursively, so checkables at any depth follow this row.
     */
    public final void setChildrenChecked(ViewGroup vp, boolean b) {
        int n = vp.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = vp.getChildAt(i);
            if (v instanceof Checkable) {
                ((Checkable) v).setChecked(b);
            } else if (v instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) v, b);
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // invalidations requested while drawing are suppressed
            drawing = true;
            if (highlight != null) {
                if (highlight.draw(canvas, getWidth(), getHeight())) {
                    invalidate();
                }
            }
            super.draw(canvas);
        } finally {
            // Reset in finally so that an exception while drawing does not leave invalidation
            // switched off.
            drawing = false;
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = this.getBackground();
        if (background == null) {
            return;
        }
        // Copies this view's current states, such as pressed and checked, onto the background
        // before reading them back.
        background.setState(this.getDrawableState());
        if (background.getState() == null) {
            return;
        }
        boolean isPressed = false;
        for (int i : background.getState()) {
            if (i == android.R.attr.state_pressed) {
                isPressed = true;
                break;
            }
        }

        // The highlight starts once the background is no longer pressed, e.g. after the finger
        // lifts, and fades out on its own.
        if (highlight != null && isPressed == false) {
            highlight.start();
        }

        invalidate();
    }

    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for state_checked, the single entry in CHECKED_STATE_SET merged
        // below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        super.onLayout(changed, l, t, r, b);
        inLayout = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (highlight != null) {
            highlight.onTouchEvent(e);
        }
        // The ripple only observes the event; clicks and the pressed state still come from the
        // default handling.
        return super.onTouchEvent(e);
    }

    @Override
    public void postInvalidate() {
        if (!drawing) {
            super.postInvalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void setChecked(boolean b) {
        // Skipping unchanged values avoids refreshing the drawable state and walking the children
        // again.
        if (checked != b) {
            checked = b;
            refreshDrawableState();
            setChildrenChecked(this, b);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
