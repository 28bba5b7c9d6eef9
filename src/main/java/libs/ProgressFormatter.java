package libs;

/**
 * Progress text such as "3 / 10" or "1.2 MB / 3.4 MB".
 */
public final class ProgressFormatter {

    private ProgressFormatter() {
    }

    /**
     * "done / total": sizes when {@code bytes}, else counts. A total of 0 or less leaves only the
     * done part; {@code shortSizes} asks for the compact form, which sizes always have.
     */
    public static String formatProgress(long done, long total, boolean shortSizes, boolean bytes) {
        String doneText = format(done, shortSizes, bytes);
        if (total <= 0) {
            return doneText;
        }
        return doneText + " / " + format(total, shortSizes, bytes);
    }

    private static String format(long value, boolean shortSizes, boolean bytes) {
        if (!bytes) {
            return String.valueOf(value);
        }
        return ScreenUtil.formatSize(value);
    }
}
