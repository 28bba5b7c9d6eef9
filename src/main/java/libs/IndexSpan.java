package libs;

/**
 * A span of indexes from start up to (not including) limit. {@link SortComparator} kind 17 orders
 * spans by start and cuts a span's limit back to the start of the next one, so sorted spans do
 * not overlap.
 */
public final class IndexSpan {
    public final int start;
    public int limit;

    public IndexSpan(int id, int limit) {
        this.start = id;
        this.limit = limit;
    }
}
