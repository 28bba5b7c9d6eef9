package libs;

/** String building for request URLs and headers. */
public final class TempDirHelper {

    private TempDirHelper() {
    }

    public static String concatThree(String a, String b, String c) {
        return StringHelper.concatThree(a, b, c);
    }

    /** A builder holding prefix, start and separator: ("bytes ", 10, "-") gives "bytes 10-". */
    public static StringBuilder beginRange(long start, String prefix, String separator) {
        return new StringBuilder(prefix).append(start).append(separator);
    }
}
