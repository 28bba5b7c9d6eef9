/*
 * A round play/pause button: a FrameLayout that paints a filled circle, an ArrowDrawable icon and,
 * optionally, a spinning progress ring. The icon switches between play and pause by animating
 * ArrowDrawable.PROGRESS between 0 and 1. Several public setters forward to animateState or
 * setProgressVisible. onSizeChanged records the size that onDraw uses and sizes the icon and ring,
 * because the constructor runs before any size is known.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import libs.ArrowDrawable;
import libs.Codec;
import libs.ColorResolver;
import libs.LocaleStrings;
import libs.OutlineProvider;
import libs.ProgressRing;
import libs.PropertyAccessor;
import libs.PropertyAnimation;
import libs.StringResourceIds;

public class MiPlayPauseView extends FrameLayout {

	public int width, height;
	public final ArrowDrawable icon;
	public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public int normalColor;

	public int pressedColor;
	public final ProgressRing progressRing;
	public boolean progressVisible;

	public MiPlayPauseView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setWillNotDraw(false);
		icon = new ArrowDrawable();
		// With the view as its callback, the icon's redraw requests reach this view;
		// verifyDrawable accepts the icon.
		icon.setCallback(this);

		fillPaint.setStyle(Paint.Style.FILL);
		final int c1 = ColorResolver.getColorValue("TINT_PROGRESS_TRACK", "#53bed7");
		final int c3 = ColorResolver.getColorValue("TINT_PROGRESS_BAR", "#000000");
		this.normalColor = c1;
		// Both colours start the same, so pressing or focusing shows no change until pressedColor
		// is reassigned.
		this.pressedColor = c1;

		icon.paint.setColor(c3);
		invalidate();

		progressRing = new ProgressRing(false);

		// Width and height are still zero here; onSizeChanged lays the ring out again with the
		// real size.
		progressRing.updateLayout(Math.min(getWidth(), getHeight()) / 2.0f, getWidth(), getHeight());
	}

	public final void animateState(boolean toPlay, boolean immediate) {
		// icon.flipped holds the opposite of the last toPlay, so repeating the same request does
		// nothing. A null state always animates.
		if (icon.flipped == null || icon.flipped == toPlay) {
			setContentDescription(LocaleStrings.get(toPlay ? StringResourceIds.play : StringResourceIds.pause));
			icon.flipped = !toPlay;
			final PropertyAccessor property = ArrowDrawable.PROGRESS;
			// Animates from 0 to 1 when toPlay is true, and from 1 to 0 otherwise.
			final float[] values = { !toPlay ? 1.0f : 0.0f, toPlay ? 1.0f : 0.0f };
			final PropertyAnimation animator = new PropertyAnimation(icon, property);
			animator.setFloatValues(values);
			animator.prepare();
			animator.interpolator = new DecelerateInterpolator();
			// A zero duration makes an immediate switch jump straight to the end value.
			animator.setDuration(immediate ? 0L : 200L);
			animator.start();
		}
	}

	public final void setState(boolean toPlay, boolean immediate) {
		animateState(toPlay, immediate);
	}

	public final void showPlayIcon(boolean toPlay, boolean immediate) {
		animateState(toPlay, immediate);
	}

	public final void setPlaying(boolean toPlay, boolean immediate) {
		animateState(toPlay, immediate);
	}

	public final void setBusy(boolean visible) {
		setProgressVisible(visible);
	}

	public final void setLoading(boolean visible) {
		setProgressVisible(visible);
	}

	public final void setProgressVisible(boolean visible) {
		this.progressVisible = visible;
		this.progressRing.setIndeterminate(visible);
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Paint p = fillPaint;
		// normalColor is used unless the view is pressed or focused.
		p.setColor(!isPressed() && !isFocused() ? normalColor : pressedColor);

		// Uses the sizes stored by onSizeChanged, so nothing is drawn at the right size before the
		// first size change.
		final float radius = Math.min(width, height) / 2.0f;
		canvas.drawCircle(width / 2.0f, height / 2.0f, radius, this.fillPaint);
		icon.draw(canvas);

		if (progressVisible) {
			// The ring returns true while it needs more frames; invalidating here keeps the spin
			// going.
			if (progressRing.draw(canvas)) {
				invalidate();
			}
		}
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		icon.setBounds(0, 0, w, h);

		width = w;
		height = h;
		// Where outlines are supported, an OutlineProvider is installed and the view is clipped to
		// it.
		if (Codec.hasOutlineSupport()) {
			if (Codec.hasOutlineSupport()) {
				setOutlineProvider(new OutlineProvider());
			}
			setClipToOutline(true);
		}

		final float radius = Math.min(getWidth(), getHeight()) / 2.0f;
		progressRing.updateLayout(radius, w, h);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		// Redraws on every touch so the pressed colour follows the finger.
		postInvalidate();
		return super.onTouchEvent(event);
	}

	public void setTagDescription(String desc) {
		setTag(desc);
		setContentDescription(desc);
	}

	@Override
	public final boolean verifyDrawable(Drawable who) {
		// Counts the icon as this view's own drawable, so its invalidations are accepted.
		return who == icon || super.verifyDrawable(who);
	}
}
