package libs;

/** Where in a document the elements being written stand: inside a table header row or not. */
public class ListingOps {
    /** Whether the elements are in a header row of a table, whose cells are written as th. */
    public final boolean header;

    public ListingOps(boolean header) {
        this.header = header;
    }
}
