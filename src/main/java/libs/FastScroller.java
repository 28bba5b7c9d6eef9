package libs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.widget.ListAdapter;

import com.fenbemex.widgets.MiListView;

/**
 * The draggable thumb of a MiListView. States: 0 hidden, 2 shown, 3 dragged, 4 fading out. While
 * dragged, a label beside the thumb shows the number of the first row on screen.
 */
public final class FastScroller {
    public final MiListView host;
    /** Another name of {@link #host}. */
    public final MiListView view;
    public final Handler handler = AppContext.getHandler();
    /** Runs 180 ms after a press on the thumb that did not move: the list jumps there. */
    public final Runnable repeater = new DispatchTask(this, (byte) 10);
    public FadeAnimator fadeAnimator;
    public int state;
    public boolean dragging;
    public boolean active;
    public boolean ready;
    public float downY;
    public int touchSlop;
    /** The top of the thumb in the list's coordinates. */
    public float position;
    public Drawable thumb;
    public int thumbWidth;
    public int thumbHeight;
    public boolean thumbSized;
    public float labelSize;
    public RectF thumbRect;
    public Paint labelPaint;
    /** The background of the label shown while dragging; made by {@link #init}. */
    public Drawable overlay;

    public FastScroller(MiListView host) {
        this.host = host;
        this.view = host;
    }

    /** Makes the label background. */
    public final void init() {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(labelSize / 4.0f);
        background.setColor(SkinManager.getColorValue("BG_BAR_MAIN", "#1e88e5"));
        overlay = background;
    }

    /** Places the label box for a list of width and height and keeps the thumb inside. */
    public final void layoutThumb(int width, int height) {
        if (thumbRect != null) {
            float size = labelSize * 2.0f;
            float right = width - thumbWidth - labelSize / 2.0f;
            thumbRect.set(right - size, (height - size) / 2.0f, right, (height + size) / 2.0f);
        }
        position = Math.max(0, Math.min(position, maxPosition()));
    }

    /** Places the thumb for the list's present scroll position and draws it again. */
    public final void updateLayout() {
        ListAdapter adapter = host.getAdapter();
        int total = adapter == null ? 0 : adapter.getCount();
        int visible = host.getChildCount();
        if (total > visible && !dragging && state != 3) {
            position = maxPosition() * host.getFirstVisiblePosition() / (float) (total - visible);
        }
        host.invalidate();
    }

    private float maxPosition() {
        return Math.max(0, host.getHeight() - host.getPaddingTop() - host.getPaddingBottom() - thumbHeight);
    }

    public final void setState(int state) {
        this.state = state;
        handler.removeCallbacks(fadeAnimator);
        host.invalidate();
    }

    /** True when x, y lies on the shown thumb. */
    public final boolean hitTest(float x, float y) {
        return state > 0 && x >= host.getWidth() - thumbWidth && y >= position + host.getPaddingTop() && y <= position + host.getPaddingTop() + thumbHeight;
    }

    /** A press on the thumb ended without a drag: the thumb goes where it was pressed. */
    public final void commit() {
        position = Math.max(0, Math.min(downY - host.getPaddingTop() - thumbHeight / 2.0f, maxPosition()));
    }

    /** The thumb follows a held press: it is centred on the press. */
    public final void updateThumb() {
        commit();
        host.invalidate();
    }

    /** The thumb is dragged to y; the list follows. */
    public final void moveTo(int y, boolean smooth) {
        position = Math.max(0, Math.min(y - host.getPaddingTop() - thumbHeight / 2.0f, maxPosition()));
        scrollTo((int) position, smooth);
    }

    /** Scrolls the list to the row that matches a thumb top at y. */
    public final void scrollTo(int y, boolean smooth) {
        ListAdapter adapter = host.getAdapter();
        float max = maxPosition();
        if (adapter == null || adapter.getCount() == 0 || max <= 0) {
            return;
        }
        int row = Math.round((adapter.getCount() - 1) * Math.max(0, Math.min(y, max)) / max);
        if (smooth) {
            host.smoothScrollToPositionFromTop(row, 0, 0);
        } else {
            host.setSelectionFromTop(row, 0);
        }
        host.invalidate();
    }

    /**
     * The list scrolled: the thumb moves with it and shows for a while when the list is long
     * enough to need it.
     */
    public final void onScroll(int first, int visible, int total) {
        if (total <= visible || visible <= 0) {
            if (state != 0) {
                setState(0);
            }
            return;
        }
        if (state != 3 && !dragging) {
            position = maxPosition() * first / (float) (total - visible);
        }
        if (state != 3 && total / visible >= 2) {
            setState(2);
            handler.postDelayed(fadeAnimator, 1500);
        }
    }

    /** Draws the thumb, and the label while dragging; a fading thumb keeps the fade running. */
    public final void draw(Canvas canvas) {
        if (state == 0 || thumb == null) {
            return;
        }
        int alpha = state == 4 ? fadeAnimator.computeRemaining() : 208;
        int left = host.getWidth() - thumbWidth;
        int top = (int) position + host.getPaddingTop();
        thumb.setAlpha(alpha);
        thumb.setBounds(left, top, left + thumbWidth, top + thumbHeight);
        thumb.draw(canvas);
        if (state == 3 && overlay != null && thumbRect != null && labelPaint != null) {
            overlay.setBounds((int) thumbRect.left, (int) thumbRect.top, (int) thumbRect.right, (int) thumbRect.bottom);
            overlay.draw(canvas);
            String label = String.valueOf(host.getFirstVisiblePosition() + 1);
            float baseline = thumbRect.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2.0f;
            canvas.drawText(label, thumbRect.centerX(), baseline, labelPaint);
        }
        if (state == 4) {
            handler.post(fadeAnimator);
        }
    }
}
