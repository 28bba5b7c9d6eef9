package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A stand-in for AndroidX's SwipeRefreshLayout (an Android library archive that the Maven build
 * cannot take): a layout whose content, pulled down while it is scrolled to the top, asks the
 * listener to refresh and shows a spinner until {@link #setRefreshing(boolean)} turns it off.
 * Only the members the app calls are here.
 */
public class SwipeRefreshLayout extends FrameLayout {

    /** Told when the user pulled the content down far enough. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** The size of the spinner, in density-independent pixels. */
    private static final int CIRCLE_DIAMETER_DP = 40;

    private final ProgressBar spinner;
    private final int circleDiameter;
    private OnRefreshListener listener;
    private boolean refreshing;
    private int spinnerOffsetStart;
    private int spinnerOffsetEnd;
    private float downY = -1;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleDiameter = Math.round(CIRCLE_DIAMETER_DP * context.getResources().getDisplayMetrics().density);
        spinnerOffsetStart = -circleDiameter;
        spinnerOffsetEnd = circleDiameter * 2;
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        addView(spinner, new FrameLayout.LayoutParams(circleDiameter, circleDiameter, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public int getProgressCircleDiameter() {
        return circleDiameter;
    }

    /** Where the spinner starts and how far it moves down while refreshing, in pixels. */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        spinnerOffsetStart = start;
        spinnerOffsetEnd = end;
        refreshing = false;
        spinner.setVisibility(View.GONE);
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        spinner.setBackground(new ColorDrawable(color));
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the spinner; the listener is told only of refreshes the user pulled. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setTranslationY(refreshing ? spinnerOffsetEnd - circleDiameter : spinnerOffsetStart);
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        spinner.bringToFront();
    }

    /** Whether the content can still scroll up, so a pull scrolls it instead of refreshing. */
    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            downY = -1;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return downY >= 0 && event.getY() - downY > circleDiameter / 2f;
            default:
                downY = -1;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downY < 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                spinner.setVisibility(View.VISIBLE);
                spinner.setTranslationY(Math.min(event.getY() - downY, spinnerOffsetEnd) + spinnerOffsetStart);
                spinner.bringToFront();
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulled = event.getY() - downY >= spinnerOffsetEnd;
                downY = -1;
                if (pulled) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                setRefreshing(false);
                return true;
            default:
                return true;
        }
    }
}
