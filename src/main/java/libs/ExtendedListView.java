package libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenbemex.widgets.MiListView;

/**
 * A list whose rows may be {@link SwipeMenuLayout}s: a row touched and dragged sideways slides
 * to show its menu, and touching another row closes the open one. Also holds the auto-scroll
 * settings of the draggable list built on it.
 */
public class ExtendedListView extends MiListView {
    /** Rows scrolled per auto-scroll step while an item is dragged near an edge. */
    public int scrollSpeed;
    /** The height of the edge zones that start auto-scrolling, and of their hints, in pixels. */
    public int edgeSize;
    public int edgeHintSize;
    /** The auto-scroll state: 0 none, else scrolling up or down. */
    public int scrollState;

    /** The swipe row being touched (or last touched), or null. */
    public SwipeMenuLayout touchView;
    /** Handles clicks on the items of the rows' menus. */
    public Object menuItemClickListener;

    public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View row = getChildAt(pointToPosition((int) event.getX(), (int) event.getY()) - getFirstVisiblePosition());
            SwipeMenuLayout touched = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
            // Touching another row closes the menu left open on the previous one.
            if (touchView != null && touchView != touched && touchView.isOpen()) {
                touchView.closeMenu();
            }
            touchView = touched;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchView != null) {
            touchView.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /** Shows the adapter's rows anew; {@code toTop} also scrolls back to the first row. */
    public void refresh(boolean toTop) {
        if (getAdapter() instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        if (toTop) {
            setSelection(0);
        }
        invalidateViews();
    }
}
