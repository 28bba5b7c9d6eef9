package libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

/**
 * A relative layout whose content scrolls along one axis (vertical unless told otherwise). Its
 * scroll position is set as a fraction of the scroll range, at once or by a fling-like animation.
 */
public class ScrollableLayout extends RelativeLayout {

    /** True when the content scrolls up and down, false when it scrolls sideways. */
    public boolean vertical = true;

    /** Runs the animated scrolls. */
    public final OverScroller scroller;

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = new OverScroller(context);
    }

    /** The height of the visible area. */
    public int getViewHeight() {
        return getHeight();
    }

    /** The width of the visible area. */
    public int getViewWidth() {
        return getWidth();
    }

    /** How far the content reaches past the visible area along the scroll axis (0 if it fits). */
    public int getScrollRange() {
        int extent = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            extent = Math.max(extent, vertical ? child.getBottom() : child.getRight());
        }
        return Math.max(0, extent - (vertical ? getViewHeight() : getViewWidth()));
    }

    /** True when the content is longer than the visible area. */
    public boolean canScroll() {
        return getScrollRange() > 0;
    }

    /** Stops a running animated scroll where it is. */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    /** Scrolls to the fraction (0 start, 1 end) of the scroll range, animated when asked. */
    public void scrollTo(float fraction, boolean animate) {
        int target = Math.round(Math.max(0f, Math.min(1f, fraction)) * getScrollRange());
        int current = vertical ? getScrollY() : getScrollX();
        stopScroll();
        if (animate) {
            if (vertical) {
                scroller.startScroll(getScrollX(), current, 0, target - current);
            } else {
                scroller.startScroll(current, getScrollY(), target - current, 0);
            }
            postInvalidateOnAnimation();
        } else if (vertical) {
            scrollTo(getScrollX(), target);
        } else {
            scrollTo(target, getScrollY());
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
