/*
 * Draws a ripple, then its children, then one icon drawable on top. The icon sits at the start,
 * mirrored for right-to-left layouts, or at the right edge, and is centered vertically. setIcon
 * sets padding to leave room for the icon. draw works out the icon bounds on first use and caches
 * them until the icon or the size changes. Gaining focus sends a fake touch at the center so the
 * ripple plays.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fenbemex.AppImpl;

import libs.AppLog;
import libs.PlayerTask2;
import libs.ResHelper;
import libs.RippleEffect;
import libs.ScreenUtil;
import libs.SkinManager;

public class MiSpinner extends LinearLayout {
    public static final int MODE_DEFAULT = 0;
    /**
     * The icon is a square, padding10 + padding4 pixels on each side.
     */
    public final int iconSize = ScreenUtil.padding10 + ScreenUtil.padding4;
    public final RippleEffect rippleHelper;
    public Drawable icon;
    public boolean iconOnStart;
    public Rect cachedBounds;

    public MiSpinner(Context context) {
        this(context, null);
    }

    public MiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setWillNotDraw(false);
        rippleHelper = new RippleEffect(new PlayerTask2(this, (byte) 14), SkinManager.getColorValue("HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"), 230, 100, 0);
    }

    public final void setArrowDrawable(Drawable icon, boolean onStart) { setIcon(icon, onStart); }

    /**
     * Clearing the cached bounds makes the next draw place the new icon again.
     */
    public final void setIcon(Drawable icon, boolean onStart) {
        cachedBounds = null;
        this.icon = icon;
        iconOnStart = onStart;

        if (onStart) {
            // Start padding is padding10, plus twice padding10 more with wide padding, and the end
            // side gets twice padding10. With padding10 = 10 that gives 10 or 30 at the start and
            // 20 at the end.
            final int rightPadding = ScreenUtil.padding10 + (AppImpl.preferences.isWidePadding() ? (ScreenUtil.padding10 * 2) : 0);
            if (ResHelper.isRtl) {
                setPadding(ScreenUtil.padding10 * 2, 0, rightPadding, 0);
            } else {
                setPadding(rightPadding, 0, ScreenUtil.padding10 * 2, 0);
            }
        } else {
            // An end icon always goes on the right edge, here and in draw, whatever the layout
            // direction.
            setPadding(0, 0, ScreenUtil.padding10 * 2, 0);
        }

    }

    @Override
    public final void draw(Canvas canvas) {
        // While the ripple is still animating, draw returns true and another frame is requested.
        if (rippleHelper.draw(canvas, getWidth(), getHeight())) {
            invalidate();
        }
        // A failure in the children's drawing is logged, and the icon is still drawn.
        try {
            super.draw(canvas);
        } catch (Throwable e) {
            AppLog.errorThrowable("SPINNER", e);
        }

        // draw icon after super.draw()
        if (icon != null && getHeight() > 0) {

            if (cachedBounds == null) {

                // Centers the icon vertically: height 48 with an icon of 14 gives a top of 17.
                final int top = (getHeight() - iconSize) / 2;

                if (iconOnStart) {
                    if (ResHelper.isRtl) {
                        cachedBounds = new Rect(getWidth() - iconSize - ScreenUtil.padding10, top, getWidth() - ScreenUtil.padding10, top + iconSize);
                    } else {
                        cachedBounds = new Rect(ScreenUtil.padding10, top, ScreenUtil.padding10 + iconSize, top + iconSize);
                    }
                } else {
                    // The end icon sits flush with the right edge, with no padding10 margin as the
                    // start icon has.
                    cachedBounds = new Rect(getWidth() - iconSize, top, getWidth(), top + iconSize);

                }
            }

            icon.setBounds(cachedBounds);

            icon.draw(canvas);

        }

    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // A fake ACTION_DOWN at the center starts the focus ripple; the event is recycled once
            // the ripple has it.
            MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, getWidth() / 2, getHeight() / 2, 0);
            rippleHelper.onTouchEvent(ev);
            ev.recycle();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the icon, so the cached bounds are cleared.
        cachedBounds = null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        rippleHelper.onTouchEvent(ev);
        // The ripple sees every event, but the value returned is the LinearLayout's own.
        return super.onTouchEvent(ev);
    }

    public void setRippleColor(int rippleColor) {
        rippleHelper.paint.setColor(rippleColor);
    }
}
