/*
 * Sends list-content changes to each registered ListDataObserver, from the last registered to the
 * first. A kind 0 observer wraps a SelectionSpinner whose selected position is adjusted at once.
 * Any other kind wraps a RecyclerListView: single-item changes are queued as pending operations,
 * with an update triggered only when the queue goes from empty to one entry. refreshAll instead
 * marks the whole recycler structure changed and flags attached and cached holders.
 */
package libs;

import android.database.Observable;
import android.view.View;

import java.util.ArrayList;

public final class SelectionDataObservable extends Observable<ListDataObserver> {
    public final void refreshAll() {
        for (int i = mObservers.size() - 1; i >= 0; --i) {
            ListDataObserver ex = mObservers.get(i);
            switch (ex.kind) {
                case 0:
                    SelectionSpinner spinner = (SelectionSpinner) ex.target;
                    // getClass on the adapter throws a NullPointerException when none is set, so a
                    // spinner without an adapter fails here before its position is touched.
                    spinner.getAdapter().getClass();
                    int position = spinner.getSelectedItemPosition();
                    // With no selection (-1) the stored position falls back to the first item.
                    if (position == -1) {
                        position = 0;
                    }
                    spinner.selectedPosition = position;
                    break;
                default:
                    RecyclerListView recycler = (RecyclerListView) ex.target;
                    recycler.checkNotInLayout(null);
                    recycler.adapter.getClass();
                    AdapterUpdateHelper updateHelper = recycler.updateHelper;
                    recycler.state.structureChanged = true;
                    // The holder flags below are set only on the first refresh since dataChanged
                    // was last false; repeated refreshes skip both loops.
                    if (!recycler.dataChanged) {
                        recycler.dataChanged = true;
                        int count = recycler.children.count();
                        for (int j = 0; j < count; ++j) {
                            View child = recycler.children.get(j);
                            ViewHolder vh = RecyclerListView.holderOf(child);
                            if (vh != null && !vh.isIgnored()) {
                                // Attached holders marked ignored do not get flag 512, while
                                // cached holders below get it whenever they are non-null.
                                vh.addFlags(512);
                            }
                        }
                        ArrayList list = recycler.viewCache.cachedViews;
                        int size = list.size();
                        int k = 0;
                        while (k < size) {
                            ViewHolder vh = (ViewHolder) list.get(k);
                            if (vh != null) {
                                vh.addFlags(512);
                            }
                            ++k;
                        }
                    }
                    // When single-item operations are already pending, no layout is requested
                    // here.
                    if (((ArrayList) updateHelper.pendingUpdates).size() <= 0) {
                        recycler.requestLayout();
                    }
                    break;
            }
        }
    }

    public final void notifyItemRemoved(int index) {
        for (int i = mObservers.size() - 1; i >= 0; --i) {
            ListDataObserver ex = mObservers.get(i);
            switch (ex.kind) {
                case 0:
                    SelectionSpinner spinner = (SelectionSpinner) ex.target;
                    spinner.getAdapter().getClass();
                    int position = spinner.getSelectedItemPosition();
                    // The range index <= position < index + 1 matches only the removed item
                    // itself; the position is then re-read, and a -1 result is clamped to 0.
                    if (position >= index && position < (index + 1)) {
                        spinner.selectedPosition = spinner.getSelectedItemPosition();
                    }
                    if (spinner.selectedPosition == -1) {
                        spinner.selectedPosition = 0;
                    }
                    break;
                default:
                    RecyclerListView recycler = (RecyclerListView) ex.target;
                    recycler.checkNotInLayout(null);
                    AdapterUpdateHelper helper = recycler.updateHelper;
                    java.util.List pending = (ArrayList) helper.pendingUpdates;
                    // Queues a one-item removal at index as op type 4 and ORs bit 4 into
                    // updateTypes, so mixed operations accumulate, e.g. a removal then an insert
                    // gives 4 | 1 = 5.
                    java.lang.Object o = helper.obtainOp(4, index, 1);
                    pending.add(o);
                    int mask = helper.updateTypes;
                    helper.updateTypes = mask | 4;
                    // Only the op that makes the queue non-empty triggers an update; ops added
                    // while it holds entries do not trigger again.
                    if (pending.size() == 1) {
                        ex.triggerUpdate();
                    }
                    break;
            }
        }
    }

    public final void notifyItemInserted(int index) {
        for (int i = mObservers.size() - 1; i >= 0; --i) {
            ListDataObserver ex = mObservers.get(i);
            switch (ex.kind) {
                case 0:
                    SelectionSpinner spinner = (SelectionSpinner) ex.target;
                    int position = spinner.getSelectedItemPosition();
                    // The selection moves down one only when the insert lands exactly at it, e.g.
                    // selected 2 and insert at 2 gives 3; an insert before the selection leaves it
                    // unchanged.
                    if (position >= index && position < (index + 1)) {
                        spinner.setSelection(position + 1);
                    }
                    break;
                default:
                    RecyclerListView recycler = (RecyclerListView) ex.target;
                    recycler.checkNotInLayout(null);
                    AdapterUpdateHelper helper = recycler.updateHelper;
                    java.util.List pending = (ArrayList) helper.pendingUpdates;
                    // Op type 1 queues a one-item insertion, and bit 1 joins updateTypes as in
                    // notifyItemRemoved.
                    java.lang.Object o = helper.obtainOp(1, index, 1);
                    pending.add(o);
                    int mask = helper.updateTypes;
                    helper.updateTypes = mask | 1;
                    if (pending.size() == 1) {
                        ex.triggerUpdate();
                    }
                    break;
            }
        }
    }

    public final void notifyItemChanged(int index) {
        for (int i = mObservers.size() - 1; i >= 0; --i) {
            ListDataObserver ex = mObservers.get(i);
            switch (ex.kind) {
                case 0:
                    SelectionSpinner spinner = (SelectionSpinner) ex.target;
                    int position = spinner.getSelectedItemPosition();
                    if (position >= index && position < (index + 1)) {
                        // A change at the selected index reselects that same index; any other
                        // change leaves the spinner alone.
                        spinner.setSelection(index);
                    }
                    break;
                default:
                    RecyclerListView recycler = (RecyclerListView) ex.target;
                    recycler.checkNotInLayout(null);
                    AdapterUpdateHelper helper = recycler.updateHelper;
                    java.util.List pending = (ArrayList) helper.pendingUpdates;
                    // Op type 2 queues a one-item change, and bit 2 joins updateTypes.
                    java.lang.Object o = helper.obtainOp(2, index, 1);
                    pending.add(o);
                    int mask = helper.updateTypes;
                    helper.updateTypes = mask | 2;
                    if (pending.size() == 1) {
                        ex.triggerUpdate();
                    }
                    break;
            }
        }
    }
}
