package libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Recycler list with a fast-scroll thumb on its right edge. Dragging the thumb jumps through the
 * list and shows the position in a popup; the thumb keeps inside the band given by OoO, the
 * part of the list the bars leave visible.
 */
public class FastScrollListView extends RecyclerListView {

    /**
     * The thumb's state and colours.
     */
    public final class FastScroll {
        public boolean dragging;
        public int thumbColor = 0xff808080;
        public int trackColor = 0x20808080;
        public int popupBgColor = 0xff808080;
        public int popupTextColor = 0xffffffff;
        public long visibleUntil;
        public float dragOffset;

        /**
         * The thumb's rectangle in view coordinates, or null when the list fits on screen.
         */
        public final RectF thumbRect() {
            int range = computeVerticalScrollRange();
            int extent = computeVerticalScrollExtent();
            if (range <= extent || extent <= 0) {
                return null;
            }
            float top = OoO.top;
            float bottom = getHeight() - OoO.bottom;
            float track = bottom - top;
            float height = Math.max(thumbMinHeight, track * extent / range);
            float max = Math.max(1, range - getHeight());
            float y = top + (track - height) * Math.min(1f, computeVerticalScrollOffset() / max);
            return new RectF(getWidth() - thumbWidth, y, getWidth(), y + height);
        }
    }

    public final FastScroll fastScroller = new FastScroll();
    public final ClipBounds OoO = new ClipBounds();
    public final Paint scrollPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int thumbWidth;
    public final int thumbMinHeight;
    public Runnable stateChangeListener;
    /**
     * A horizontal scroller around the list, whose scroll moves the thumb along with the content.
     */
    public HorizontalScrollView scrollParent;

    public FastScrollListView(Context context) {
        this(context, 0);
    }

    public FastScrollListView(Context context, int defStyle) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = (int) (8 * density);
        thumbMinHeight = (int) (40 * density);
        scrollPaint.setTextSize(22 * density);
        scrollPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setThumbColor(int color) {
        fastScroller.thumbColor = color;
        invalidate();
    }

    public void setTrackColor(int color) {
        fastScroller.trackColor = color;
        invalidate();
    }

    public void setPopupBgColor(int color) {
        fastScroller.popupBgColor = color;
        invalidate();
    }

    public void setPopupTextColor(int color) {
        fastScroller.popupTextColor = color;
        invalidate();
    }

    /**
     * Told each time a thumb drag starts or ends.
     */
    public void setStateChangeListener(Runnable listener) {
        stateChangeListener = listener;
    }

    /**
     * The first child whose bottom is below the top padding, or null when there is none.
     */
    public final View getFirstVisibleChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getBottom() > getPaddingTop()) {
                return child;
            }
        }
        return null;
    }

    public final int getFirstVisiblePosition() {
        View child = getFirstVisibleChild();
        ViewHolder vh = holderOf(child);
        return vh == null ? -1 : vh.getLayoutPosition();
    }

    public final int getFirstCompletelyVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() >= getPaddingTop() && child.getBottom() <= getHeight() - getPaddingBottom()) {
                ViewHolder vh = holderOf(child);
                return vh == null ? -1 : vh.getLayoutPosition();
            }
        }
        return -1;
    }

    public final int getLastCompletelyVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getTop() >= getPaddingTop() && child.getBottom() <= getHeight() - getPaddingBottom()) {
                ViewHolder vh = holderOf(child);
                return vh == null ? -1 : vh.getLayoutPosition();
            }
        }
        return -1;
    }

    /**
     * The child view under the point (in this view's coordinates), or null.
     */
    public final View findChildAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public final View findItemView(int x, int y) {
        return findChildAt(x, y);
    }

    public final int getLastVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getTop() < getHeight() - getPaddingBottom()) {
                ViewHolder vh = holderOf(child);
                return vh == null ? -1 : vh.getLayoutPosition();
            }
        }
        return -1;
    }

    @Override
    public void onScrolled(int dy) {
        fastScroller.visibleUntil = System.currentTimeMillis() + 1500;
        postInvalidateDelayed(1600);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        FastScroll fs = fastScroller;
        if (!fs.dragging && System.currentTimeMillis() > fs.visibleUntil) {
            return;
        }
        RectF thumb = fs.thumbRect();
        if (thumb == null) {
            return;
        }
        float dx = scrollParent != null ? scrollParent.getScrollX() + scrollParent.getWidth() - getWidth() : 0;
        thumb.offset(dx, 0);
        scrollPaint.setColor(fs.trackColor);
        canvas.drawRect(thumb.left, OoO.top, thumb.right, getHeight() - OoO.bottom, scrollPaint);
        scrollPaint.setColor(fs.thumbColor);
        canvas.drawRoundRect(thumb, thumbWidth / 2f, thumbWidth / 2f, scrollPaint);
        if (fs.dragging) {
            String label = String.valueOf(Math.max(0, getFirstVisiblePosition()) + 1);
            float size = scrollPaint.getTextSize() * 2.4f;
            float cy = Math.max(OoO.top + size / 2, Math.min(getHeight() - OoO.bottom - size / 2, thumb.centerY()));
            float cx = thumb.left - size;
            scrollPaint.setColor(fs.popupBgColor);
            canvas.drawCircle(cx, cy, size / 2, scrollPaint);
            scrollPaint.setColor(fs.popupTextColor);
            canvas.drawText(label, cx, cy - (scrollPaint.descent() + scrollPaint.ascent()) / 2, scrollPaint);
        }
    }

    /**
     * A press on the thumb starts a drag; moves then scroll the list so the thumb follows.
     */
    public final boolean handleThumbTouch(MotionEvent event) {
        FastScroll fs = fastScroller;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF thumb = fs.thumbRect();
                float dx = scrollParent != null ? scrollParent.getScrollX() + scrollParent.getWidth() - getWidth() : 0;
                if (thumb != null && System.currentTimeMillis() <= fs.visibleUntil && event.getX() - dx >= getWidth() - thumbWidth * 3
                        && event.getY() >= thumb.top && event.getY() <= thumb.bottom) {
                    fs.dragging = true;
                    fs.dragOffset = event.getY() - thumb.top;
                    stopScroll();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (stateChangeListener != null) {
                        stateChangeListener.run();
                    }
                    invalidate();
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!fs.dragging) {
                    return false;
                }
                RectF thumb = fs.thumbRect();
                if (thumb != null) {
                    float top = OoO.top;
                    float track = getHeight() - OoO.bottom - top - thumb.height();
                    float fraction = track <= 0 ? 0 : Math.max(0, Math.min(1, (event.getY() - fs.dragOffset - top) / track));
                    int target = (int) (fraction * Math.max(0, computeVerticalScrollRange() - getHeight()));
                    scrollByInternal(target - computeVerticalScrollOffset());
                }
                fs.visibleUntil = System.currentTimeMillis() + 1500;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!fs.dragging) {
                    return false;
                }
                fs.dragging = false;
                fs.visibleUntil = System.currentTimeMillis() + 1500;
                postInvalidateDelayed(1600);
                if (stateChangeListener != null) {
                    stateChangeListener.run();
                }
                invalidate();
                return true;
            default:
                return fs.dragging;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (handleThumbTouch(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fastScroller.dragging && handleThumbTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
