package libs;

/**
 * A place in an order: items sort by ascending index (see {@link RankedItem} and
 * {@link RankedEntry}).
 */
public interface Rank {
    /** The place; lower comes first. */
    int index();
}
