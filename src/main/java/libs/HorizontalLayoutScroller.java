/*
 * Horizontal scroll container inside an EditorView that paints the host's layout itself. onDraw
 * clips to the visible window and asks the layout to draw its content and overlay, using
 * startOffset and rightInset. onInterceptTouchEvent declines move gestures during handle drags or
 * when they are not mostly horizontal, and scrolling content wider than the view turns the host's
 * handle mode off.
 */
package libs;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public final class HorizontalLayoutScroller extends HorizontalScrollView {
    public final Drawable background;
    public final EditorView host;
    public final android.graphics.Rect bounds = new android.graphics.Rect();
    /**
     * 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 30dp in pixels, for example 60 at density 2.
     */
    public final int marginPx = (int) TypedValue.applyDimension(1, 30.0F, ScreenUtil.getDisplayMetrics());
    public boolean enabled = false;
    public int startOffset;
    public int rightInset;

    /**
     * Not clickable or focusable, so it takes no input focus from the editor.
     * setWillNotDraw(false) is required because a ViewGroup otherwise skips onDraw.
     */
    public HorizontalLayoutScroller(EditorView editor, Drawable bg) {
        super(editor.getContext());
        this.host = editor;
        this.background = bg;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setSmoothScrollingEnabled(true);
        setClickable(false);
        setLongClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setPadding(0, 0, 0, 0);
        setWillNotDraw(false);
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        EditorView ctrl = this.host;
        if (ctrl.getLayout() == null) {
            return;
        }

        canvas.save();
        // The canvas uses scrolled content coordinates, so the clip moves with scrollX:
        // startOffset 10, scrollX 200 and width 500 clip x from 210 to 710.
        int clipStart = this.startOffset + getScrollX();
        canvas.clipRect(clipStart, 0, clipStart + getWidth(), getHeight());
        // Each draw call is guarded separately, so an error in the content still lets the overlay
        // draw and the canvas restore.
        try {
            ctrl.getLayout().drawContent(canvas, this.startOffset, this.rightInset, getWidth() - this.rightInset);
        } catch (Throwable ignored) {}
        try {
            ctrl.getLayout().drawOverlay(canvas, this.startOffset, this.rightInset);
        } catch (Throwable ignored) {}
        canvas.restore();
    }

    @Override public final boolean onInterceptTouchEvent(MotionEvent event) {
        // 2 is MotionEvent.ACTION_MOVE; other actions go straight to the default handling.
        if (event.getAction() == 2) {
            EditorView editor = this.host;
            if (editor.handleDrawer.dragging) {
                return false;
            }

            PointF distance = editor.scrollDelta;
            // A move with no x delta, or with an x delta smaller than its y delta, stays with the
            // editor.
            if (distance.x == 0.0F || distance.x < distance.y) {
                return false;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs only when the child is wider than the view, that is, when the content really
        // scrolls; getChildAt(0) requires a child to be present.
        if (this.getWidth() < this.getChildAt(0).getWidth()) {
            this.host.setHandleMode(false);
        }
    }
}
