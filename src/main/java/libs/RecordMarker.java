package libs;

/**
 * The four-entry record read or written by {@link Codec} kinds other than 0 and 1, with the
 * 32-bit value that follows the entries.
 */
public final class RecordMarker implements FileInformation {
    public final long first;
    public final long second;
    public final long third;
    public final long fourth;
    public final long tail;

    public RecordMarker(long first, long second, long third, long fourth, long tail) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.tail = tail;
    }
}
