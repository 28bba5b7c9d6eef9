package libs;

/**
 * A source of bytes that a header block decoder reads through a {@link BitSource}: each
 * {@link #transferTo(long, Buffer2)} moves up to the asked count into the buffer, or returns -1
 * at the end.
 */
public interface HeaderBlockSource extends RandomAccessSource {
}
