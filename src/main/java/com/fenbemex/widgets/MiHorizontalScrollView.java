/*
 * Forwards this view's horizontal scroll offset, together with the current vertical offset of a
 * linked MiScrollView, to that view's scroll-sync and position listeners. It also ignores touch
 * scrolling while touchLockCount is above zero.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import libs.EditorScrollSync;
import libs.HorizontalScrollListener;
import libs.ListenerHolder;
import libs.MethodCache;
import libs.ScrollChangeListener;
import libs.ScrollPositionListener;
import libs.SkinManager;
import libs.StringUtils2;

public class MiHorizontalScrollView extends HorizontalScrollView {

	public HorizontalScrollListener scrollListener;
	/**
	 * While above zero, touches are not intercepted and are consumed without scrolling.
	 */
	public int touchLockCount;

	public MiHorizontalScrollView(Context context) {
		this(context, null);
	}

	@Override
	public final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// The listener must be a ListenerHolder whose target is a MiScrollView, or this cast
			// throws.
			MiScrollView view = (MiScrollView) ((ListenerHolder) scrollListener).target;
			int scrollY = view.getScrollY();
			ScrollChangeListener callback = view.scrollListener;
			// Only the horizontal offsets are forwarded; the vertical arguments are passed as
			// zero.
			if (callback != null) {
				((EditorScrollSync) callback).syncScroll(l, 0, oldl, 0);
			}
			ScrollPositionListener positionListener = view.positionListener;
			if (positionListener != null) {
				positionListener.onScrollPosition(l, scrollY);
			}
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchLockCount > 0) {
			// Returning false keeps the touch stream with the children instead of starting a
			// horizontal drag here.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		if (touchLockCount > 0) {
			// Claiming the event without calling super keeps the view from scrolling.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public MiHorizontalScrollView(Context context, AttributeSet attr) {
		super(context, attr, 0);
		setFadingEdgeLength(0);
		setFillViewport(true);
		setSmoothScrollingEnabled(true);
		setHorizontalScrollBarEnabled(false);
		MethodCache.applyOverScroll(this, 0);
		StringUtils2.setEdgeEffectColor(this, SkinManager.getColorValue("BG_BAR_MAIN", "#1e88e5"));

	}

	public void setOnScrollChanged(HorizontalScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
