package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of adapter changes (insert 1, change 2, remove 4) that a recycler applies at its next
 * layout. Each op is an int array {type, start, count}.
 */
public final class AdapterUpdateHelper {
    public final List pendingUpdates = new ArrayList();
    public int updateTypes;

    /**
     * Makes one op of the given type over count items from start.
     */
    public final Object obtainOp(int type, int start, int count) {
        return new int[]{type, start, count};
    }

    public final boolean hasPendingUpdates() {
        return !pendingUpdates.isEmpty();
    }

    /**
     * Applies the queued ops to the holders of the recycler: inserted and removed ranges shift
     * the positions behind them, a removed or changed holder is marked for a rebind. The queue
     * is then cleared.
     */
    public final void consume(RecyclerListView recycler) {
        for (Object o : pendingUpdates) {
            int[] op = (int[]) o;
            int type = op[0];
            int start = op[1];
            int count = op[2];
            for (int i = 0; i < recycler.getChildCount(); i++) {
                ViewHolder vh = RecyclerListView.holderOf(recycler.getChildAt(i));
                if (vh == null || vh.isIgnored()) {
                    continue;
                }
                if (type == 1 && vh.mPosition >= start) {
                    vh.offsetPosition(count, false);
                } else if (type == 4) {
                    if (vh.mPosition >= start + count) {
                        vh.offsetPosition(-count, false);
                    } else if (vh.mPosition >= start) {
                        vh.addFlags(8 | 2);
                    }
                } else if (type == 2 && vh.mPosition >= start && vh.mPosition < start + count) {
                    vh.addFlags(2);
                }
            }
        }
        pendingUpdates.clear();
        updateTypes = 0;
    }
}
