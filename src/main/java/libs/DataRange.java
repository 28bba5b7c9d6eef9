package libs;

/**
 * A range of bytes in a file: where it starts and how long it is.
 */
public final class DataRange {
    public final long offset;
    public final long length;

    public DataRange(long offset, long length) {
        this.offset = offset;
        this.length = length;
    }

    @Override
    public String toString() {
        return offset + "+" + length;
    }
}
