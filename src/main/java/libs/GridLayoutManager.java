package libs;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places the items of a recycler list in rows of spanCount equal columns, top to bottom, and
 * scrolls them vertically. With one column it is a plain list. Only the rows in view are bound;
 * the rest of the content height is worked out from the height of the first row.
 */
public class GridLayoutManager {
    public RecyclerListView owner;
    public int spanCount = 1;
    public LayoutUpdater spanLookup = new LayoutUpdater(null);
    /**
     * Pixels scrolled from the top of the content.
     */
    public int scrollOffset;
    public int rowHeight;
    public int[] rowStarts = new int[0];
    public int rowCount;
    public int pendingPosition = -1;
    public int pendingOffset;

    public final int getSpanCount() {
        return spanCount;
    }

    public final LayoutUpdater getSpanSizeLookup() {
        return spanLookup;
    }

    /**
     * The top padding of the list, where the first row starts.
     */
    public final int getPaddingTop() {
        return owner == null ? 0 : owner.getPaddingTop();
    }

    /**
     * The child view bound to this adapter position, or null when it is not laid out.
     */
    public final View getViewAt(int position) {
        if (owner == null) {
            return null;
        }
        for (int i = 0; i < owner.getChildCount(); i++) {
            View child = owner.getChildAt(i);
            ViewHolder vh = RecyclerListView.holderOf(child);
            if (vh != null && vh.mPosition == position && !vh.isRemoved()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Scrolls so that the row of position starts offset pixels below the top padding.
     */
    public final void scrollTo(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
        if (owner != null) {
            owner.stopScroll();
            owner.requestLayout();
        }
    }

    public final void scrollToPosition(int position, int offset) {
        scrollTo(position, offset);
    }

    /**
     * Works out where each row starts from the span lookup: a position in column 0 opens a row.
     */
    public final void buildRows(int count) {
        int span = Math.max(1, spanCount);
        if (rowStarts.length < count + 1) {
            rowStarts = new int[count + 1];
        }
        rowCount = 0;
        for (int p = 0; p < count; p++) {
            if (p == 0 || span == 1 || spanLookup.getSpanIndex(p, span) == 0) {
                rowStarts[rowCount++] = p;
            }
        }
        rowStarts[rowCount] = count;
    }

    public final int contentHeight() {
        if (owner == null) {
            return 0;
        }
        return rowCount * rowHeight + owner.getPaddingTop() + owner.getPaddingBottom();
    }

    public final int maxScroll() {
        if (owner == null) {
            return 0;
        }
        return Math.max(0, contentHeight() - owner.getHeight());
    }

    /**
     * Moves the content by dy within bounds and lays the rows in view out again. Returns the
     * distance moved.
     */
    public int scrollVerticallyBy(int dy) {
        int target = Math.max(0, Math.min(maxScroll(), scrollOffset + dy));
        int moved = target - scrollOffset;
        if (moved != 0) {
            scrollOffset = target;
            owner.layoutNow();
        }
        return moved;
    }

    /**
     * Binds and places the rows in view. Holders still in view are kept; those that left go to
     * the owner's cache.
     */
    public void layoutChildren() {
        RecyclerListView rv = owner;
        BaseGridAdapter adapter = rv.adapter;
        SparseArray attached = new SparseArray();
        for (int i = 0; i < rv.getChildCount(); i++) {
            ViewHolder vh = RecyclerListView.holderOf(rv.getChildAt(i));
            if (vh != null) {
                attached.put(vh.mPosition, vh);
            }
        }
        rv.removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getItemCount();
        int width = rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        int height = rv.getHeight();
        buildRows(count);
        if (count > 0 && width > 0) {
            int span = Math.max(1, spanCount);
            int columnWidth = width / span;
            if (pendingPosition >= 0 && rowHeight > 0) {
                int row = rowOf(Math.min(pendingPosition, count - 1));
                scrollOffset = row * Math.max(rowHeight, 1) - pendingOffset;
                pendingPosition = -1;
            }
            if (rowHeight > 0) {
                scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
            }
            int row = rowHeight > 0 ? Math.max(0, Math.min(rowCount - 1, scrollOffset / rowHeight)) : 0;
            int y = rv.getPaddingTop() + (rowHeight > 0 ? row * rowHeight - scrollOffset : 0);
            while (row < rowCount && y < height) {
                int rowBottom = y;
                for (int p = rowStarts[row]; p < rowStarts[row + 1]; p++) {
                    int column = span == 1 ? 0 : spanLookup.getSpanIndex(p, span);
                    int next = rowStarts[row + 1];
                    int cells = p + 1 == next ? span - column : 1;
                    ViewHolder vh = (ViewHolder) attached.get(p);
                    boolean reattach = vh != null;
                    if (vh != null) {
                        attached.remove(p);
                    }
                    View child = obtainView(adapter, vh, p);
                    vh = RecyclerListView.holderOf(child);
                    rv.attachItemView(child);
                    child.measure(View.MeasureSpec.makeMeasureSpec(columnWidth * cells, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int left = rv.getPaddingLeft() + column * columnWidth;
                    child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                    rowBottom = Math.max(rowBottom, y + child.getMeasuredHeight());
                    if (!reattach) {
                        adapter.onHolderAttached(vh);
                    }
                }
                if (rowHeight <= 0) {
                    // The first row measured sets the row height; a layout at the scroll offset
                    // or pending position follows once it is known.
                    rowHeight = Math.max(1, rowBottom - y);
                    if (scrollOffset > 0 || pendingPosition >= 0) {
                        rv.post(rv::layoutNow);
                    }
                }
                y = rowBottom;
                row++;
            }
        }
        for (int i = 0; i < attached.size(); i++) {
            ViewHolder vh = (ViewHolder) attached.valueAt(i);
            adapter.onHolderDetached(vh);
            rv.viewCache.recycle(adapter, vh);
        }
    }

    public final int rowOf(int position) {
        int lo = 0;
        int hi = rowCount - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (rowStarts[mid] <= position) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    /**
     * The view for a position: the holder already in view when it is still valid, else a cached
     * or pooled one, else a new one from the adapter; bound when its data is not current.
     */
    public final View obtainView(BaseGridAdapter adapter, ViewHolder vh, int position) {
        int viewType = adapter.getItemViewType();
        boolean rebind = vh == null || vh.mItemViewType != viewType || (vh.mFlags & (2 | 4 | 8 | 512)) != 0 || (vh.mFlags & 1) == 0;
        if (vh != null && vh.mItemViewType != viewType) {
            owner.viewCache.recycle(adapter, vh);
            vh = null;
        }
        if (vh == null) {
            vh = owner.viewCache.takeCached(position, viewType);
            rebind = vh == null;
        }
        if (vh == null) {
            vh = owner.viewCache.takePooled(viewType);
        }
        if (vh == null) {
            vh = adapter.createHolder((FastScrollListView) owner);
            vh.mItemViewType = viewType;
        }
        vh.mOwnerRecyclerView = (FastScrollListView) owner;
        View child = vh.itemView;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        GridLayoutParams params = lp instanceof GridLayoutParams ? (GridLayoutParams) lp
                : lp != null ? new GridLayoutParams(lp) : new GridLayoutParams(-1, -2);
        params.holder = vh;
        child.setLayoutParams(params);
        if (rebind || vh.mPosition != position) {
            vh.mPosition = position;
            vh.mOldPosition = -1;
            vh.mPreLayoutPosition = -1;
            vh.mFlags = (vh.mFlags & ~(2 | 4 | 8 | 512)) | 1;
            adapter.bindHolder(vh, position);
        }
        return child;
    }
}
