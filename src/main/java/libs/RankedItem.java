package libs;

/**
 * An item placed by its rank; {@link SortComparator} kind 1 puts lower rank indexes first.
 */
public final class RankedItem {
    public final Rank rank;

    public RankedItem(Rank rank) {
        this.rank = rank;
    }
}
