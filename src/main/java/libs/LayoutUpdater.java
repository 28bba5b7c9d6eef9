package libs;

/**
 * Span lookup of a file grid: a section of the adapter always starts a new row, so the column
 * of an item counts from the start of its section. Without an adapter or sections the columns
 * simply repeat.
 */
public final class LayoutUpdater {
    public final GridBase adapter;

    public LayoutUpdater(GridBase adapter) {
        this.adapter = adapter;
    }

    /**
     * The column (span index) of position in a grid of spanCount columns.
     */
    public final int n(int position, int spanCount) {
        if (spanCount <= 1) {
            return 0;
        }
        int start = 0;
        if (adapter != null && adapter.hasSections()) {
            android.util.SparseArray sections = adapter.sections;
            int lo = 0;
            int hi = sections.size() - 1;
            while (lo <= hi) {
                int mid = (lo + hi) >>> 1;
                if (sections.keyAt(mid) <= position) {
                    start = sections.keyAt(mid);
                    lo = mid + 1;
                } else {
                    hi = mid - 1;
                }
            }
        }
        return (position - start) % spanCount;
    }
}
