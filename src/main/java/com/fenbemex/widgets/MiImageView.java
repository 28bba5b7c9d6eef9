/*
 * An ImageView that can paint a filled circle behind its image, a ripple on touch or focus, and a
 * progress ring on top. Both draw and onDraw set inDraw while they run, and invalidate and
 * postInvalidate are ignored while it is set, so redraw requests made during drawing are dropped.
 * Animations keep going because a redraw is posted after the flag is cleared, whenever the ripple
 * or ring reports a change. onLayout uses inLayout in the same way to drop requestLayout calls.
 * setChartVisible creates the ring, and setChartValue writes a percentage into it.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import libs.ColorResolver;
import libs.Dimens;
import libs.ImageRefresher;
import libs.ProgressRing;
import libs.RippleEffect;
import libs.StringUtils2;

public class MiImageView extends ImageView {

	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public int normalColor;

	public int focusColor;

	/**
	 * Gates ring drawing in onDraw; the ring object may still exist while this is false.
	 */
	public boolean chartVisible;
	public ProgressRing chart;
	/**
	 * Side of the square the ring occupies, in pixels; used both to lay out the ring and to centre
	 * it in onDraw.
	 */
	public final int chartSize = Dimens.padding10 * 3;

	public boolean inLayout;
	public boolean inDraw;

	public final RippleEffect ripple;

	/**
	 * A focusColor of zero means no background circle, and draw takes the ripple branch instead.
	 */
	public static final int NO_FOCUS_COLOR = 0;

	public MiImageView(Context context) {
		this(context, null);
	}

	public MiImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MiImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);

		setFocusable(true);
		setWillNotDraw(false);

		paint.setStyle(Paint.Style.FILL);
		ripple = new RippleEffect(new ImageRefresher(this, (byte) 0), ColorResolver.getColorValue("HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"), 0);
	}

	public final void setChartVisible(boolean visible) {
		chartVisible = visible;
		// Each call with true builds a fresh ring and replaces any earlier one. Its radius is
		// chartSize / 2.4, so a chartSize of 30 px gives 12.5 px.
		if (visible) {
			chart = new ProgressRing(false);
			chart.setColors(Color.TRANSPARENT, Color.WHITE, Color.WHITE);
			final float stroke = Dimens.padding2;
			chart.barPaint.setStrokeWidth(stroke);
			chart.trackPaint.setStrokeWidth(stroke);
			chart.updateLayout(chartSize / 2.4f, chartSize, chartSize);
		}
		// On hide, an existing ring is kept but taken out of indeterminate mode.
		if (chart != null) {
			chart.setIndeterminate(visible);
		}
		invalidate();
	}

	/** Same as {@link #setChartVisible(boolean)}: a busy view shows the spinning ring. */
	public final void setBusy(boolean busy) { setChartVisible(busy); }

	@Override
	public void draw(Canvas canvas) {
		boolean changed = false;
		try {
			inDraw = true;
			if (focusColor != NO_FOCUS_COLOR) {
				// The focusColor fill is used while the view is neither pressed nor focused, and
				// normalColor otherwise. The circle is painted before super.draw, so the image
				// sits on top of it, and this branch draws no ripple.
				paint.setColor(!isPressed() && !isFocused() ? focusColor : normalColor);
				final float radius = Math.min(getWidth(), getHeight()) / 2.0f;
				canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, this.paint);
				super.draw(canvas);
			} else {
				super.draw(canvas);
				// Ripple is painted over the image; a true result means it needs another frame.
				changed = ripple != null && ripple.draw(canvas, getWidth(), getHeight());
			}
		} finally {
			inDraw = false;
		}

		// Runs after inDraw is cleared, so this postInvalidate is not swallowed.
		if (changed) {
			postInvalidate();
		}
	}

	@Override
	public final void invalidate() {
		if (!inDraw) {
			super.invalidate();
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		boolean changed = false;
		try {
			inDraw = true;
			super.onDraw(canvas);

			if (chartVisible) {
				canvas.save();
				// Integer division before the float conversion: a height of 49 and a chartSize of
				// 30 give 19 / 2 = 9. The height offset is used on both axes.
				final float p = (getHeight() - chartSize) / 2;
				canvas.translate(p, p);
				changed = chart.draw(canvas);
				canvas.restore();
			}
		} catch (Throwable e) {
			inDraw = false;
			return;
		}
		inDraw = false;

		if (changed) {
			postInvalidate();
		}
	}

	@Override
	public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (gainFocus) {
			if (ripple != null) {
				// Focus gain feeds the ripple a synthetic down event at the view centre, so the
				// ripple starts from the middle.
				final MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, getWidth() / 2, getHeight() / 2, 0);
				ripple.onTouchEvent(down);
				down.recycle();
			}
		}
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		inLayout = true;
		super.onLayout(changed, l, t, r, b);
		inLayout = false;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (ripple != null) {
			ripple.onTouchEvent(event);
		}

		// Every touch requests a redraw so that press changes show.
		postInvalidate();
		return super.onTouchEvent(event);
	}

	@Override
	public final void postInvalidate() {
		if (!inDraw) {
			super.postInvalidate();
		}
	}

	@Override
	public final void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

	public void setChartValue(int value) {
		{
			final ProgressRing r = chart;
			// Converts a percentage to degrees, e.g. 25 gives 90.
			final float end = Math.round(360f * value / 100);
			if (r.indeterminate) {
				r.startAngle = 0;
				r.indeterminate = false;
			}
			r.startAngle = end;

			// The label width is measured at the ring's fixed TEXT_SIZE and cached on the ring
			// with the text.
			final String text = r.text = StringUtils2.prefixInt(value, "");
			final Paint tp = r.textPaint;
			tp.setTextSize(ProgressRing.TEXT_SIZE);
			r.textWidth = tp.measureText(text);

		}
		invalidate();
	}

	public void setRippleColor(int color) {
		if (ripple != null) {
			ripple.paint.setColor(color);
		}
	}

	public void setTagDescription(String desc) {
		setTag(desc);
		setContentDescription(desc);
	}
}
