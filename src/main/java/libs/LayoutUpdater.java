package libs;

/**
 * Span lookup of a file grid: a section of the adapter always starts a new row, so the column
 * of an item counts from the start of its section. Without an adapter or sections the columns
 * simply repeat.
 */
public final class LayoutUpdater {
    public final BaseGridAdapter adapter;

    public LayoutUpdater(BaseGridAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The column (span index) of position in a grid of spanCount columns.
     */
    public final int getSpanIndex(int position, int spanCount) {
        if (spanCount <= 1) {
            return 0;
        }
        int start = adapter == null ? 0 : adapter.sectionStart(position);
        return (position - start) % spanCount;
    }
}
