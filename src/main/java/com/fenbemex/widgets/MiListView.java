/*
 * A ListView with its own FastScroller, which is drawn over the rows and driven by this class's
 * touch handling, plus an optional measure-to-content mode. The constructor styles the list and
 * calls the overridden setFastScrollEnabled(true), which builds the scroller and runs initThumb.
 * onInterceptTouchEvent and onTouchEvent share the scroller's dragging, downY and state fields: a
 * down on the thumb starts a pending drag, a move beyond touchSlop switches to state 3 and takes
 * over the gesture, and an up ends it and schedules a fade. Both layout and the constructor drop
 * requestLayout calls through the inLayout flag.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import libs.AccessibilityHelper;
import libs.Codec;
import libs.ColorResolver;
import libs.CompatUtils;
import libs.Dimens;
import libs.DrawableIds;
import libs.FadeAnimator;
import libs.FastScroller;
import libs.ScrollListener;
import libs.ViewTint;

public class MiListView extends ListView {

	/**
	 * Lower bound for the content-measured width. onMeasure only ever raises it.
	 */
	public int minWidth = Dimens.minListWidth;

	/**
	 * Turns on the content-based sizing in onMeasure.
	 */
	public boolean measureToContent;

	/**
	 * Starts true so that the setter calls in the constructor do not request layouts; it is
	 * cleared near the end of the constructor.
	 */
	public boolean inLayout = true;

	public FastScroller fastScroller;

	public final ScrollListener scrollListener = new ScrollListener(this, (byte) 1);

	public int lastScrollState;

	public MiListView(Context context) {
		this(context, null);
	}

	public MiListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);

		// setDivider is overridden to take the divider height from this drawable's intrinsic
		// height.
		final Drawable divider = ColorResolver.getDrawable(DrawableIds.popup_list_divider, true, false);
		final int color = ColorResolver.getColorValue("HIGHLIGHT_POPUP_LIST_ITEM", "#000000");

		// Builds the FastScroller and preloads its thumb; it also turns off the platform vertical
		// scrollbar.
		setFastScrollEnabled(true);

		setDrawSelectorOnTop(false);
		setScrollingCacheEnabled(false);
		setAnimationCacheEnabled(false);
		setCacheColorHint(Color.TRANSPARENT);
		setPadding(0, 0, 0, 0);
		setSelector(android.R.color.transparent);
		setFadingEdgeLength(0);
		setTranscriptMode(TRANSCRIPT_MODE_DISABLED);
		setBackgroundColor(Color.TRANSPARENT);
		setDivider(divider);

		AccessibilityHelper.setImportance(this, 0);

		ViewTint.setHighlightColor(this, color);
		setOnScrollListener(scrollListener);
		inLayout = false;
		setFocusable(true);
		if (Codec.hasFocusHighlight()) {
			CompatUtils.disableListFocusHighlight(this);
		}
	}

	public final void setScrollState(int state) {
		// Compares the requested state with active, read as 0 or 1, and notifies the listener only
		// on a change. Any nonzero state sets active, but afterwards only 1 matches it, so a
		// repeated 2 notifies every time.
		if (state != (fastScroller.active ? 1 : 0)) {
			fastScroller.active = (state == 0) ? false : true;
			scrollListener.onScrollStateChanged(this, state);
		}
	}

	/**
	 * Requires fastScroller to be set; it is called from setFastScrollEnabled right after the
	 * scroller is created.
	 */
	public final void initThumb() {
		FastScroller ft = fastScroller;
		final Context context = getContext();
		final Drawable drawable = ColorResolver.getDrawable(DrawableIds.scroll_thumb_list, false, false);

		// Preload the thumb.
		{
			final View host = ft.host;
			if (drawable != null) {
				Drawable d = drawable.mutate();
				Drawable.ConstantState state = d.getConstantState();
				if (state != null) {
					ft.thumb = state.newDrawable();
					if (drawable instanceof NinePatchDrawable) {
						ft.thumbWidth = ft.thumb.getIntrinsicWidth();
						ft.thumbHeight = ft.thumb.getIntrinsicHeight();
					} else {
						ft.thumbWidth = drawable.getIntrinsicWidth();
						ft.thumbHeight = drawable.getIntrinsicHeight();
					}
					ft.thumbSized = true;
				}
			}

			ft.ready = true;
			ft.init();

			// During construction the host has not been laid out, so these are zero and
			// layoutThumb is skipped; onSizeChanged lays the thumb out later.
			final int hViewWidth = host.getWidth();
			final int hViewHeight = host.getHeight();

			ft.labelSize = ft.thumb.getIntrinsicHeight();
			ft.thumbRect = new RectF();
			ft.fadeAnimator = new FadeAnimator(ft, (byte) 0);
			ft.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			ft.labelPaint.setTextAlign(Paint.Align.CENTER);
			// Label text is half the label size, e.g. a 48 px thumb gives 24 px text.
			ft.labelPaint.setTextSize(ft.labelSize / 2.0f);
			ft.labelPaint.setColor(ColorResolver.getColorValue("TINT_POPUP_BG", "#000000"));
			ft.labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			if ((hViewWidth > 0) && ((hViewHeight - host.getPaddingTop() - host.getPaddingBottom()) > 0)) {
				ft.layoutThumb(host.getWidth(), host.getHeight() - host.getPaddingTop() - host.getPaddingBottom());
			}

			// While state is 0, onTouchEvent passes every event straight to the list.
			ft.state = 0;
			ft.updateLayout();

			ViewConfiguration config = ViewConfiguration.get(context);
			ft.touchSlop = config.getScaledTouchSlop();
			ft.position = 2;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);

		if (fastScroller != null) {
			// The canvas in draw follows the scroll offset; translating by sy cancels it, so the
			// scroller is placed relative to the visible frame.
			final int sy = getScrollY();
			if (sy != 0) {
				int count = canvas.save();
				canvas.translate(0, sy);
				fastScroller.draw(canvas);
				canvas.restoreToCount(count);
			} else {
				fastScroller.draw(canvas);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (fastScroller != null) {
			FastScroller r = fastScroller;
			final Runnable repeater = r.repeater;
			final View host = r.host;
			final int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Only a shown scroller (state above 0) starts a drag. The repeater runs 180 ms
				// later unless an up or cancel removes it first.
				if (r.state > 0) {
					if (r.hitTest(ev.getX(), ev.getY())) {
						// Use a delayed scrolling.
						r.downY = ev.getY();
						r.dragging = true;
						host.postDelayed(repeater, 180);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				host.removeCallbacks(repeater);
				r.dragging = false;
				break;
			}
		}
		// Handle list touch events.
		if (super.onInterceptTouchEvent(ev)) {
			return true;
		}
		return false;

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

		// super.onMeasure has already set a size; it is overwritten only when measuring to content
		// and the width is not EXACTLY.
		if (measureToContent) {

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			int childWidth = 0;
			int childHeight = 0;

			// An exact width leaves nothing to measure.
			if (widthMode != MeasureSpec.EXACTLY) {

				// Capped at six to bound the cost of inflating rows.
				int itemCount = this.getAdapter() == null ? 0 : Math.min(6, this.getAdapter().getCount());

				if (itemCount > 0) {
					// Measure up to the first six items and estimate the rest from the last one measured.
					View item = null;
					for (int i = 0; i < itemCount; i++) {
						// The previous item is passed back as the convert view, so one view is
						// reused across the loop.
						item = getAdapter().getView(i, item, this);
						if (item != null) {
							ViewGroup.LayoutParams params = item.getLayoutParams();
							if (params == null) {
								params = new ListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								item.setLayoutParams(params);
							}

							int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width);
							int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height);
							item.measure(childWidthSpec, childHeightSpec);
							// Each row's width is padded by three padding10 units, and the widest
							// row wins.
							childWidth = Math.max(childWidth, item.getMeasuredWidth() + Dimens.padding10 * 3);
							childHeight += item.getMeasuredHeight();
						}
					}

					if (item != null) {
						// Example: with 20 items, 6 measured and a last row of 40 px, the rest add
						// 14 * 40 = 560 px.
						final int remaining = getAdapter().getCount() - itemCount;
						childHeight += (remaining * (item.getMeasuredHeight()));
					}
					// There are count - 1 dividers, e.g. 19 for 20 items; an empty adapter skips
					// this whole block.
					childHeight += getDividerHeight() * (getAdapter().getCount() - 1);
				}
				childWidth += getPaddingLeft() + getPaddingRight();
				childHeight += getPaddingTop() + getPaddingBottom();

				// An EXACTLY height keeps the spec size, AT_MOST caps the content height, and
				// UNSPECIFIED takes the content height as is.
				if (heightMode != MeasureSpec.EXACTLY) {
					if (heightMode == MeasureSpec.AT_MOST) {
						childHeight = Math.min(heightSize, childHeight);
					}
					heightSize = childHeight;
				}

				// minWidth only ever grows, so the list never narrows between measures beyond what
				// an AT_MOST width allows.
				this.minWidth = Math.max(minWidth, childWidth);

				this.setMeasuredDimension(widthMode == MeasureSpec.AT_MOST ? Math.min(minWidth, widthSize) : minWidth, heightSize);
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fastScroller != null) {
			fastScroller.layoutThumb(w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (fastScroller != null) {
			final FastScroller r = fastScroller;
			final Runnable repeater = r.repeater;
			final MiListView host = r.host;
			// A hidden scroller hands the whole gesture to the list.
			if (r.state == 0) {
				return super.onTouchEvent(ev);
			}
			final int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (r.hitTest(ev.getX(), ev.getY())) {
					r.downY = ev.getY();
					r.dragging = true;
					host.postDelayed(repeater, 180);
				}
				break;

			case MotionEvent.ACTION_UP:
				// Still dragging means the move never passed touchSlop, so the up is a tap: the
				// position is committed and the list jumps to the tap's y.
				if (r.dragging) {
					// Test for a tap.
					r.commit();
					r.moveTo((int) ev.getY(), true);
					host.removeCallbacks(repeater);
					r.dragging = false;
				}
				// Ending a locked drag reports idle, moves to state 2, restarts the fade 1000 ms
				// out and consumes the up.
				if (r.state == 3) {
					// Hide the scrollbar after a while.
					host.requestDisallowInterceptTouchEvent(false);
					host.setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
					r.setState(2);
					r.handler.removeCallbacks(r.fadeAnimator);
					r.handler.postDelayed(r.fadeAnimator, 1000);
					host.invalidate();
					return true;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (r.dragging) {
					final float y = ev.getY();
					final float dy = Math.abs(y - r.downY);
					// Passing the slop hands the gesture to the scroller. The synthetic cancel
					// reenters this method, which now sees state 3 and clears the repeater, and
					// then reaches super.onTouchEvent, which ends the list's own touch handling.
					if (dy > r.touchSlop) {
						// Locked into dragging.
						r.setState(3);
						if (r.overlay == null) {
							r.init();
						}
						host.requestDisallowInterceptTouchEvent(true);
						host.setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
						MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
						if (cancel != null) {
							host.onTouchEvent(cancel);
							cancel.recycle();
						}
						host.removeCallbacks(repeater);
						r.dragging = false;
					}
				}
				// In state 3 every move repositions the thumb and is consumed, so the list does
				// not scroll by touch.
				if (r.state == 3) {
					r.moveTo((int) ev.getY(), r.ready);
					return true;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				host.removeCallbacks(repeater);
				r.dragging = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Returns false for every overscroll request and never calls the superclass.
		return false;
	}

	@Override
	public final void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

	@Override
	public void setDivider(Drawable divider) {
		super.setDivider(divider);

		if (divider != null) {
			// A null divider leaves the divider height unchanged.
			setDividerHeight(divider.getIntrinsicHeight());
		}
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// Enabling twice keeps the first scroller. Disabling resets its state to 0, drops it and
		// brings back the platform scrollbar.
		if (enabled) {
			if (fastScroller == null) {
				fastScroller = new FastScroller(this);
				setVerticalScrollBarEnabled(false);

				initThumb();

			}
		} else {
			if (fastScroller != null) {
				this.fastScroller.setState(0);
				this.fastScroller = null;
				setVerticalScrollBarEnabled(true);
			}
		}
	}

	public void setScrollbarPosition(int position) {
		// Stored on the scroller; ignored when there is none.
		if (fastScroller != null) {
			fastScroller.position = position;
		}
	}
}
