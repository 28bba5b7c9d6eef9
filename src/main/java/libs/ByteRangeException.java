package libs;

/**
 * A range of bytes asked for lies outside the data: offset and count against the length there
 * is.
 */
public final class ByteRangeException extends IndexOutOfBoundsException {
    public ByteRangeException(long length, long offset, long count) {
        super("offset: " + offset + ", count: " + count + ", length: " + length);
    }
}
