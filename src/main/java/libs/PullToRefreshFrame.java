package libs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one scrolling view and lets the user pull it down from the top to refresh: the round
 * indicator follows the finger from startOffset towards endOffset, and letting go beyond the
 * trigger distance calls the refresh listener and keeps the indicator turning until
 * setRefreshing(false).
 */
public class PullToRefreshFrame extends ViewGroup {
    public final Refresher indicator;
    public Releasable refreshListener;
    public boolean refreshing;
    public int startOffset;
    public int endOffset;
    public boolean customOffset;
    public boolean scaleEnabled = true;
    public float distanceToTrigger;
    public final int indicatorSize;
    public final int touchSlop;
    public float downY;
    public boolean dragging;
    public float pulled;

    public PullToRefreshFrame(Context context, int[] colors) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorSize = (int) (40 * density);
        distanceToTrigger = 64 * density;
        endOffset = (int) (64 * density);
        startOffset = -indicatorSize;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new Refresher(context);
        indicator.colors = colors;
        indicator.setVisibility(View.GONE);
        addView(indicator);
    }

    public void setOnRefreshListener(Releasable listener) {
        refreshListener = listener;
    }

    public void setDistanceToTriggerSync(int distance) {
        distanceToTrigger = distance;
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        indicator.backgroundColor = color;
        indicator.invalidate();
    }

    public void setColorSchemeColors(int... colors) {
        indicator.colors = colors;
        indicator.invalidate();
    }

    /**
     * Puts the indicator back at its start offset, hidden unless a refresh runs.
     */
    public void resetIndicator() {
        pulled = 0;
        indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        requestLayout();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            pulled = distanceToTrigger;
            indicator.setVisibility(View.VISIBLE);
            indicator.start();
        } else {
            indicator.stop();
            pulled = 0;
            indicator.setVisibility(View.GONE);
        }
        requestLayout();
    }

    public final View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != indicator) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int height = View.getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        setMeasuredDimension(width, height);
        View target = target();
        if (target != null) {
            target.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
        indicator.measure(View.MeasureSpec.makeMeasureSpec(indicatorSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(indicatorSize, View.MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        if (target != null) {
            target.layout(0, 0, r - l, b - t);
        }
        float fraction = distanceToTrigger <= 0 ? 1 : Math.min(1f, pulled / distanceToTrigger);
        int top = (int) (startOffset + (endOffset - startOffset) * fraction);
        int left = (r - l - indicatorSize) / 2;
        indicator.layout(left, top, left + indicatorSize, top + indicatorSize);
        if (scaleEnabled) {
            indicator.setScaleX(fraction);
            indicator.setScaleY(fraction);
        }
        indicator.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View target = target();
        if (!isEnabled() || refreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                return dragging;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pulled = Math.max(0, (event.getY() - downY) / 2f);
                indicator.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (pulled >= distanceToTrigger) {
                    setRefreshing(true);
                    if (refreshListener != null) {
                        refreshListener.release();
                    }
                } else {
                    resetIndicator();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                resetIndicator();
                return true;
            default:
                return true;
        }
    }
}
