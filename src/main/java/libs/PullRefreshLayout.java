package libs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pull-to-refresh layout around each file grid of the browse screen. Children are taken
 * only while canRefresh is set, that is while the screen puts the grid in.
 */
public final class PullRefreshLayout extends PullToRefreshFrame {
    public boolean canRefresh;

    public PullRefreshLayout(Context context, int[] colors) {
        super(context, colors);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (canRefresh || child == circleView) {
            super.addView(child, index, params);
        }
    }
}
