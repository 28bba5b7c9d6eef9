/*
 * A TextView with skin colors and font, an optional ripple, and a thin progress bar drawn across
 * its top. When showCheckState is set, its accessibility text adds a checked or unchecked label.
 * The bar is drawn whenever progress is zero or more, so the default of 0 shows only the track. It
 * fills in reading direction, from the right when rightToLeft is set. requestLayout calls made
 * during onLayout are dropped.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import libs.FeatureFlags;
import libs.ResHelper;
import libs.RippleEffect;
import libs.ScreenUtil;
import libs.SkinManager;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.TextViewCompat;

public class MiTextView extends TextView {
    public final Paint paint = new Paint();
    /**
     * Both labels are loaded once, when the view is built.
     */
    public final String checkedLabel = ResHelper.getString(StringResourceIds.checked);
    public final String uncheckedLabel = ResHelper.getString(StringResourceIds.unchecked);
    public RippleEffect rippleHelper;
    public boolean showCheckState;
    public int fillColor;
    public int trackColor;
    public float progress;
    public boolean inLayout = false;
    public float startX;
    public RectF bounds;
    public boolean rightToLeft;
    public boolean checked;

    public MiTextView(Context context) {
        this(context, null);
    }

    public MiTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setTextColor(SkinManager.getColorValue("TEXT_GRID_PRIMARY", "#000000"));
        setTypeface(SkinManager.popupFont);

        if (FeatureFlags.isElegantTextSupported()) {
            setElegantTextHeight(true);
            TextViewCompat.useBoundsForWidth(this);
            TextViewCompat.shiftStartOverhang(this);
        }

    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        final RippleEffect rh = rippleHelper;
        if (rh != null) {
            if (rh.draw(canvas, getWidth(), getHeight())) {
                this.invalidate();
            }
        }
        // A negative progress hides the bar completely.
        if (progress < 0 || getWidth() <= 0) {
            return;
        }
        startX = rightToLeft ? ScreenUtil.padding10 + ScreenUtil.padding5 : ScreenUtil.padding5;

        if (bounds == null) {
            final int top = ScreenUtil.padding2;
            // Created once, padding2 to twice padding2 from the top. Left and right are set again
            // on each draw.
            bounds = new RectF(startX, top, 0f, top + top);
        }

        Paint p = paint;
        p.setColor(trackColor);

        bounds.left = startX;
        // The track spans the width minus twice padding10. With width 200, padding10 10 and
        // padding5 5, the left-to-right track runs from 5 to 185, and the right-to-left one from
        // 15 to 195.
        bounds.right = startX + getWidth() - ScreenUtil.padding10 * 2;

        canvas.drawRect(bounds, p);

        if (progress > 0) {
            p.setColor(fillColor);
            if (rightToLeft) {
                // Fill width is ceil(track width × progress). A 180-pixel track at 0.5 fills 90:
                // left-to-right from 5 to 95, right-to-left from 105 to 195.
                bounds.left = bounds.right - (float) Math.ceil(bounds.width() * progress);
            } else {
                bounds.right = startX + (float) Math.ceil(bounds.width() * progress);
            }
            canvas.drawRect(bounds, p);

        }

    }

    @Override
    public CharSequence getContentDescription() {
        if (showCheckState) {
            final CharSequence text = getText();
            // Reads as "text. checked" or "text. unchecked"; empty text falls back to the normal
            // description.
            return StringUtils2.isEmpty(text) ? super.getContentDescription() : (text + ". " + (checked ? checkedLabel : uncheckedLabel));
        } else {
            return super.getContentDescription();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The flag is set only while the layout runs, so the requestLayout override below drops
        // calls made during it.
        inLayout = true;
        super.onLayout(changed, left, top, right, bottom);
        inLayout = false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        final RippleEffect rh = rippleHelper;
        if (rh != null) {
            rh.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    /**
     * Turns on the check-state description even if the value does not change; nothing in this
     * class turns it off again.
     */
    public void setChecked(boolean bool) {
        if (checked != bool) {
            checked = bool;
        }
        showCheckState = true;

    }
}
