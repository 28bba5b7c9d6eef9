package libs;

import android.widget.AbsListView;

import com.fenbemex.widgets.MiListView;

/**
 * The scroll listener of a MiListView (kind 1): it remembers the scroll state and moves the
 * list's fast-scroll thumb along.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
    public final MiListView list;
    public final byte kind;

    public ScrollListener(MiListView list, byte kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        list.lastScrollState = scrollState;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        FastScroller scroller = list.fastScroller;
        if (scroller != null) {
            scroller.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
