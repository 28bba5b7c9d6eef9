package libs;

import java.util.ArrayList;

/**
 * A binary property list as read by {@link ResultParser}: its objects in the order of its offset
 * table, and the reference to the top object. An array holds the references of its members and a
 * dictionary maps key references to value references, each reference an index into the table.
 */
public final class ParsedResult {
    public final ArrayList table = new ArrayList();
    public final Ref root = new Ref();

    /** A reference to an object of the table. */
    public static final class Ref {
        public long index;
    }
}
