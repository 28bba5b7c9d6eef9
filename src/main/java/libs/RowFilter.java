package libs;

/**
 * Decides whether a row of a directory listing is the one looked for.
 */
public interface RowFilter {

    /**
     * Whether {@code row} is accepted; an accepted row ends the listing.
     */
    boolean accept(Object[] row);
}
