package libs;

/** The writing context of table rows: whether the rows being written are header rows. */
public final class RowFlag extends ListingOps {
    public RowFlag(boolean header) {
        super(header);
    }
}
