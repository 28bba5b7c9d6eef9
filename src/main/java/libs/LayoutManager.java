package libs;

/**
 * The grid layout a file grid uses: its column count and span lookup change with the view
 * layout chosen for the folder.
 */
public class LayoutManager extends GridLayoutManager {
    /**
     * Sets the number of columns and lays the list out again.
     */
    public final void setSpanCount(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + count);
        }
        if (count != spanCount) {
            spanCount = count;
            rowHeight = 0;
            if (owner != null) {
                owner.requestLayout();
            }
        }
    }

    public final void setSpanLookup(LayoutUpdater lookup) {
        spanLookup = lookup;
        if (owner != null) {
            owner.requestLayout();
        }
    }
}
