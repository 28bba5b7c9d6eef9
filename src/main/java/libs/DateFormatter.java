package libs;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Writes dates as HTTP headers carry them (RFC 1123 in GMT), with one formatter per thread. */
public final class DateFormatter {
    public static final TypedThreadLocal httpFormatter = new TypedThreadLocal((byte) 3);

    private DateFormatter() {
    }

    /**
     * The date an HTTP header gives in the form {@link #format} writes, or null when the text is
     * not in that form.
     */
    public static Date parse(String text) {
        try {
            return ((SimpleDateFormat) httpFormatter.get()).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** For example "Tue, 15 Nov 1994 08:12:31 GMT". */
    public static String format(Date date) {
        return ((SimpleDateFormat) httpFormatter.get()).format(date);
    }
}
