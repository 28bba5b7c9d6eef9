package libs;

/**
 * A size unit offered in a combo box: its number of bytes and its name.
 */
public final class SizeItem {

    /** The number of bytes in one unit. */
    public final long size;

    /** Same as {@link #size}. */
    public final long bytes;

    public final java.lang.String label;

    public SizeItem(long size, java.lang.String label) {
        this.size = size;
        this.bytes = size;
        this.label = label;
    }

    @Override
    public final java.lang.String toString() {
        return label;
    }
}
