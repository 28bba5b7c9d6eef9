package libs;

/** A key with a count, as the summed lists of BlockStream hold them. */
public final class CountEntry {
    public final Object key;
    public final Integer count;

    public CountEntry(Object key, int count) {
        this.key = key;
        this.count = count;
    }
}
