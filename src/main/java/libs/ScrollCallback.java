package libs;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.fenbemex.widgets.MiHorizontalScrollView;
import com.fenbemex.widgets.MiScrollView;

/**
 * The draggable thumbs of a MiScrollView: a vertical one at the right edge and, when the content
 * sits in a horizontal wrapper, a horizontal one at the bottom. States: 0 hidden, 2 shown, 3 the
 * vertical thumb dragged, 4 the horizontal thumb dragged, 5 fading out. The scroll view draws
 * the thumbs.
 */
public final class ScrollCallback {
    public final MiScrollView view;
    public final Handler handler = AppContext.getHandler();
    public final FadeAnimator fader = new FadeAnimator(this, (byte) 1);
    public MiHorizontalScrollView horizontalScrollView;
    public int state;
    /** While true the thumbs never show. */
    public boolean disabled;
    /** True while a thumb is dragged. */
    public boolean active;
    public Drawable thumb;
    public Drawable horizontalThumb;
    public final Point thumbSize = new Point();
    public final Point horizontalThumbSize = new Point();
    public boolean thumbVisible;
    public boolean horizontalThumbVisible;
    /** The top of the vertical thumb, from the top of the view. */
    public int thumbY;
    /** The left of the horizontal thumb, from the left of the view. */
    public int horizontalThumbX;
    /** The content's height and width as last measured; -1 measures them again. */
    public int cachedHeight = -1;
    public int cachedWidth = -1;
    /** The last touch of a drag; -1 when none. */
    public float lastX = -1;
    public float lastY = -1;

    public ScrollCallback(MiScrollView view) {
        this.view = view;
    }

    /** Sets the vertical and horizontal thumbs; either may be null. */
    public final void setThumbs(Drawable vertical, Drawable horizontal) {
        thumb = vertical;
        if (vertical != null) {
            thumbSize.set(vertical.getIntrinsicWidth(), vertical.getIntrinsicHeight());
        }
        horizontalThumb = horizontal;
        if (horizontal != null) {
            horizontalThumbSize.set(horizontal.getIntrinsicWidth(), horizontal.getIntrinsicHeight());
        }
        view.invalidate();
    }

    /** Another name of {@link #setThumbs}. */
    public final void setThumbDrawables(Drawable vertical, Drawable horizontal) { setThumbs(vertical, horizontal); }

    public final void setState(int state) {
        this.state = state;
        active = state == 3 || state == 4;
        handler.removeCallbacks(fader);
        if (state == 2) {
            handler.postDelayed(fader, 1500);
        }
        view.invalidate();
    }

    private int contentHeight() {
        if (cachedHeight < 0) {
            View child = view.getChildAt(0);
            cachedHeight = child == null ? 0 : child.getHeight();
        }
        return cachedHeight;
    }

    private int contentWidth() {
        if (cachedWidth < 0) {
            View child = horizontalScrollView == null ? null : horizontalScrollView.getChildAt(0);
            cachedWidth = child == null ? 0 : child.getWidth();
        }
        return cachedWidth;
    }

    private int viewHeight() {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    private int viewWidth() {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    /** The view scrolled to x, y: the thumbs move along and show for a while. */
    public final void onScroll(int x, int y) {
        if (disabled || thumb == null) {
            return;
        }
        int height = viewHeight();
        int range = contentHeight() - height;
        thumbVisible = range > 0;
        if (thumbVisible && state != 3) {
            thumbY = (int) ((long) (height - thumbSize.y) * Math.min(y, range) / range);
        }
        int width = viewWidth();
        int hRange = contentWidth() - width;
        horizontalThumbVisible = horizontalThumb != null && hRange > 0;
        if (horizontalThumbVisible && state != 4) {
            horizontalThumbX = (int) ((long) (width - horizontalThumbSize.x) * Math.min(x, hRange) / hRange);
        }
        if ((thumbVisible || horizontalThumbVisible) && state != 3 && state != 4) {
            setState(2);
        }
    }

    /** Draws the thumb area again while the thumbs fade; right and bottom are their edges. */
    public final void invalidateThumbs(int right, int bottom) {
        int scrollY = view.getScrollY();
        view.invalidate(right - thumbSize.x, scrollY + thumbY, right, scrollY + thumbY + thumbSize.y);
        if (horizontalThumb != null) {
            view.invalidate(horizontalThumbX, scrollY + bottom - horizontalThumbSize.y,
                    horizontalThumbX + horizontalThumbSize.x, scrollY + bottom);
        }
    }

    /** True when x, y lies on the shown vertical thumb. */
    public final boolean isOnThumb(float x, float y) {
        int right = view.getWidth() - view.getPaddingRight();
        return thumbVisible && x >= right - thumbSize.x && x <= right && y >= thumbY && y <= thumbY + thumbSize.y;
    }

    /** True when x, y lies on the shown horizontal thumb. */
    public final boolean isOnHorizontalThumb(float x, float y) {
        int bottom = view.getHeight() - view.getPaddingBottom();
        return horizontalThumb != null && horizontalThumbVisible && y >= bottom - horizontalThumbSize.y && y <= bottom
                && x >= horizontalThumbX && x <= horizontalThumbX + horizontalThumbSize.x;
    }

    /** Drags a thumb; true when the touch was taken. */
    public final boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (state > 0 && isOnThumb(ev.getX(), ev.getY())) {
                    lastY = ev.getY();
                    setState(3);
                    return true;
                }
                if (state > 0 && isOnHorizontalThumb(ev.getX(), ev.getY())) {
                    lastX = ev.getX();
                    setState(4);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (state == 3) {
                    if (lastY < 0) {
                        lastY = ev.getY();
                    }
                    int height = viewHeight();
                    int track = height - thumbSize.y;
                    thumbY = Math.max(0, Math.min(track, thumbY + (int) (ev.getY() - lastY)));
                    lastY = ev.getY();
                    if (track > 0) {
                        view.scrollTo(0, (int) ((long) (contentHeight() - height) * thumbY / track));
                    }
                    view.invalidate();
                    return true;
                }
                if (state == 4) {
                    if (lastX < 0) {
                        lastX = ev.getX();
                    }
                    int width = viewWidth();
                    int track = width - horizontalThumbSize.x;
                    horizontalThumbX = Math.max(0, Math.min(track, horizontalThumbX + (int) (ev.getX() - lastX)));
                    lastX = ev.getX();
                    if (track > 0) {
                        // A negative y scrolls only the horizontal wrapper.
                        view.scrollTo((int) ((long) (contentWidth() - width) * horizontalThumbX / track), -1);
                    }
                    view.invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = -1;
                lastY = -1;
                if (state == 3 || state == 4) {
                    setState(2);
                    return true;
                }
                return false;
            default:
                return state == 3 || state == 4;
        }
    }
}
