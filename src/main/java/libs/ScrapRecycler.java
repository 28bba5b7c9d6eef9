package libs;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Keeps holders that left the screen: the last few in cachedViews by position (reused without a
 * rebind), the rest in a pool by view type.
 */
public final class ScrapRecycler {
    public final ArrayList cachedViews = new ArrayList();
    public final SparseArray pool = new SparseArray();
    public int maxCached = 2;

    /**
     * Takes back a holder whose view left the list. The adapter is told before it goes to the pool.
     */
    public final void recycle(BaseGridAdapter adapter, ViewHolder holder) {
        cachedViews.add(holder);
        while (cachedViews.size() > maxCached) {
            ViewHolder old = (ViewHolder) cachedViews.remove(0);
            if (adapter != null) {
                adapter.onHolderRecycled(old);
            }
            old.mPosition = -1;
            old.mFlags = 0;
            ArrayList list = (ArrayList) pool.get(old.mItemViewType);
            if (list == null) {
                list = new ArrayList();
                pool.put(old.mItemViewType, list);
            }
            if (list.size() < 10) {
                old.addFlags(32);
                list.add(old);
            }
        }
    }

    /**
     * A cached holder still bound to this position and type, or null.
     */
    public final ViewHolder takeCached(int position, int viewType) {
        for (int i = 0; i < cachedViews.size(); i++) {
            ViewHolder vh = (ViewHolder) cachedViews.get(i);
            if (vh.mPosition == position && vh.mItemViewType == viewType && !vh.isInvalid() && (vh.mFlags & 512) == 0) {
                cachedViews.remove(i);
                return vh;
            }
        }
        return null;
    }

    /**
     * A pooled holder of the view type, or null when the pool has none.
     */
    public final ViewHolder takePooled(int viewType) {
        ArrayList list = (ArrayList) pool.get(viewType);
        if (list == null || list.isEmpty()) {
            return null;
        }
        ViewHolder vh = (ViewHolder) list.remove(list.size() - 1);
        vh.mFlags &= ~32;
        return vh;
    }

    public final void clear() {
        cachedViews.clear();
        pool.clear();
    }
}
