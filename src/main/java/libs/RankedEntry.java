package libs;

/**
 * An entry placed by its rank; {@link SortComparator} kind 2 puts lower rank indexes first.
 */
public final class RankedEntry {
    public final Rank rank;

    public RankedEntry(Rank rank) {
        this.rank = rank;
    }
}
