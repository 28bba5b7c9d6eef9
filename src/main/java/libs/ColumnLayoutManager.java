package libs;

/**
 * Lays the SQLite editor's rows out one under the other in a single column; each row is as wide
 * as its cells, so the grid scrolls sideways in its outer scroll view.
 */
public final class ColumnLayoutManager extends GridLayoutManager {

    public ColumnLayoutManager() {
        this.spanCount = 1;
    }
}
