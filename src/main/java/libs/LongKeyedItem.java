package libs;

/** An item ordered by a long key. */
public class LongKeyedItem {
    public long key;
}
