package libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.InputMethodManager;

/**
 * The three handles of the code editor: the start (1) and end (3) of a selection, and the cursor
 * (2). Each handle has a point (x, -1 when hidden) and the rect it was last drawn in, which the
 * touch code hit-tests.
 */
public final class SelectionHandles {
    public final Drawable middle;
    public final Drawable left;
    public final Drawable right;
    /**
     * Where the start handle points: the top left of the selection's first char.
     */
    public final PointF startHandle = new PointF(-1, -1);
    /**
     * Where the cursor handle points: the bottom of the cursor.
     */
    public final PointF cursorHandle = new PointF(-1, -1);
    /**
     * Where the end handle points: the top right of the selection's last char.
     */
    public final PointF endHandle = new PointF(-1, -1);
    /**
     * The same points as startHandle and endHandle.
     */
    public final PointF startPoint = startHandle;
    public final PointF endPoint = endHandle;
    public final Rect startRect = new Rect();
    public final Rect cursorRect = new Rect();
    public final Rect endRect = new Rect();
    /**
     * How a touch selects: 0 by char, otherwise by word.
     */
    public int selectMode;
    /**
     * The handle being dragged (1, 2 or 3), or 0.
     */
    public int dragMode;
    /**
     * The handle the last touch went down on, or 0.
     */
    public int activeHandle;
    public boolean dragging;
    /**
     * Set while a touch that began on a handle goes on, so it is not taken as a tap.
     */
    public boolean suppressTap;
    /**
     * How far the finger is from the point of the dragged handle.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public final InputMethodManager inputMethodManager;
    /**
     * How far the cursor handle reaches below the line it stands under.
     */
    public final int extraHeight;
    /**
     * The width of the wider of the two selection handles.
     */
    public final float handleWidth;

    public SelectionHandles(Drawable middle, Drawable left, Drawable right) {
        this.middle = middle;
        this.left = left;
        this.right = right;
        extraHeight = middle == null ? 0 : middle.getIntrinsicHeight();
        handleWidth = Math.max(left == null ? 0 : left.getIntrinsicWidth(), right == null ? 0 : right.getIntrinsicWidth());
        Context context = AppContext.context;
        inputMethodManager = context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private PointF pointOf(int which) {
        return which == 1 ? startHandle : which == 3 ? endHandle : cursorHandle;
    }

    private Rect rectOf(int which) {
        return which == 1 ? startRect : which == 3 ? endRect : cursorRect;
    }

    /**
     * Moves handle which to x, y (-1, -1 hides it).
     */
    public void setHandle(float x, float y, int which) {
        pointOf(which).set(x, y);
    }

    public void moveHandle(float x, float y, int which) { setHandle(x, y, which); }

    /**
     * Makes handle which the dragged one, first moving it to anchor lowered by dy when an anchor
     * is given.
     */
    public void setHandleAnchor(PointF anchor, int which, float dy) {
        if (anchor != null) {
            setHandle(anchor.x, anchor.y + dy, which);
        }
        dragMode = which;
    }

    /**
     * Records where the finger is against the dragged handle (the cursor handle when none is);
     * x below 0 clears the offset.
     */
    public void setTouchPoint(float x, float y) {
        if (x < 0) {
            touchOffsetX = 0;
            touchOffsetY = 0;
            return;
        }
        PointF point = pointOf(dragMode == 0 ? 2 : dragMode);
        touchOffsetX = x - point.x;
        touchOffsetY = y - point.y;
    }

    /**
     * Finds the handle drawn under x, y and starts dragging it; activeHandle is 0 when there is
     * none.
     */
    public void startDrag(int x, int y) {
        activeHandle = startRect.contains(x, y) ? 1 : endRect.contains(x, y) ? 3 : cursorRect.contains(x, y) ? 2 : 0;
        if (activeHandle != 0) {
            dragMode = activeHandle;
            setTouchPoint(x, y);
        }
    }

    /**
     * Draws handle which below its point and remembers its rect. The selection handles point at
     * the top of a line of lineHeight and hang below it; the cursor handle points at the line's
     * bottom. The start handle's tip is at its right, the end handle's at its left.
     */
    public void drawHandle(Canvas canvas, int which, float lineHeight) {
        PointF point = pointOf(which);
        Rect rect = rectOf(which);
        Drawable drawable = which == 1 ? left : which == 3 ? right : middle;
        if (point.x < 0 || drawable == null) {
            rect.setEmpty();
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        float top = which == 2 ? point.y : point.y + lineHeight;
        float hotspot = which == 1 ? width * 3 / 4f : which == 3 ? width / 4f : width / 2f;
        int l = Math.round(point.x - hotspot);
        int t = Math.round(top);
        rect.set(l, t, l + width, t + height);
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }
}
