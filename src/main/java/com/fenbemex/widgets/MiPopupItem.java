/*
 * A popup list row that is Checkable and shows a ripple. Its checked flag is merged into the
 * drawable state and pushed down to every Checkable descendant through setAllChecked. Like the
 * other widgets, it ignores invalidate and postInvalidate while draw runs and ignores
 * requestLayout while onLayout runs, using the inDraw and inLayout flags.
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

import libs.CloseTask;
import libs.ColorResolver;
import libs.RippleEffect;

public class MiPopupItem extends LinearLayout implements Checkable {
	
	/**
	 * Merged into the drawable state while the row is checked.
	 */
	public static final int[] CHECKED_STATE = new int[] { android.R.attr.state_checked };

	public final RippleEffect ripple;
	
	public boolean inDraw;
	public boolean checked;
	public boolean inLayout;
	
	public MiPopupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final int color = ColorResolver.getColorValue("HIGHLIGHT_POPUP_LIST_ITEM", "#000000");

		setWillNotDraw(false);
		
		this.ripple = new RippleEffect(new CloseTask(this, (byte) 12), color, 1);
	}
	
	@Override
	public final void draw(Canvas canvas) {
		boolean changed = false;
		try {
			inDraw = true;
			// The ripple is painted before super.draw, so the background and children are drawn
			// over it.
			changed = ripple != null && ripple.draw(canvas, getWidth(), getHeight());
			
			if (changed) {
				invalidate();
			}

			super.draw(canvas);
		} finally {
			inDraw = false;
		}

	}
	
	@Override
	public final void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable drawable = getBackground();
		if (drawable != null) {
			// The background is synced to the view's state, then scanned for state_pressed; any
			// state change without a press starts the ripple.
			drawable.setState(getDrawableState());
			if (drawable.getState() != null) {
				boolean selected = false;
				int[] states = drawable.getState();
				for (int i = 0; i < states.length; i++) {
					if (states[i] == android.R.attr.state_pressed) {
						selected = true;
						break;
					}
				}

				if (ripple != null && !selected) {
					ripple.start();
				}
				
				invalidate();

			}
		}
	}
	
	@Override
	public final void invalidate() {
		if (!inDraw) {
			super.invalidate();
		}
	}
	

	@Override
	public final boolean isChecked() {
		return checked;
	}
	
	@Override
	public final int[] onCreateDrawableState(int extraSpace) {
		// Reserves one extra slot for the checked state to merge into.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	      if (checked) {
	         mergeDrawableStates(drawableState, CHECKED_STATE);
	      }
	      return drawableState;
	}
	
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		inLayout = true;
		super.onLayout(changed, l, t, r, b);
		inLayout = false;
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (ripple != null) {
			ripple.onTouchEvent(event);
		}
		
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
	

	/**
	 * Walks the tree: Checkable children are set, and other ViewGroups are searched. A Checkable
	 * ViewGroup is not entered here; its own setChecked decides what happens below it.
	 */
	public static void setAllChecked(ViewGroup parent, boolean checked) {
		final int cc = parent.getChildCount();
		View childView;
		Checkable checkable;
		for (int i = 0; i < cc; i++) {
			childView = parent.getChildAt(i);
			if (childView instanceof Checkable) {
				checkable = (Checkable) childView;
				checkable.setChecked(checked);
			} else if (childView instanceof ViewGroup) {
				setAllChecked((ViewGroup) childView, checked);
			}
		}
	}

	@Override
	public void setChecked(boolean check) {
		// An unchanged value returns early, so repeated calls do not walk the children again.
		if (checked != check) {
			checked = check;
			setAllChecked(this, check);
		}
	}
	
	@Override
	public final void toggle() {
		setChecked(!checked);
	}

}
