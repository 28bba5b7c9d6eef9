package libs;

/**
 * Converts between Java times (milliseconds since 1970) and the times of ISO media files
 * (unsigned seconds since 1904).
 */
public final class TimeConverter {
    /** Seconds from 1904-01-01 to 1970-01-01. */
    private static final long EPOCH_OFFSET = 2082844800L;

    private TimeConverter() {
    }

    /** The media-file time (seconds since 1904, 32 bits) of a Java time. */
    public static int toMacTime(long millis) {
        return (int) (millis / 1000L + EPOCH_OFFSET);
    }

    /** The Java time of a media-file time, read as unsigned seconds since 1904. */
    public static long fromMacTime(int macTime) {
        return ((macTime & 0xFFFFFFFFL) - EPOCH_OFFSET) * 1000L;
    }
}
