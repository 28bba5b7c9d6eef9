package libs;

/**
 * Holds one mutable long timestamp, 0 until a caller assigns it.
 */
public final class TimeStamp {
    public long timestamp;
}
