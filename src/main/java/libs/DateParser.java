package libs;

import java.text.SimpleDateFormat;

/** Parses service dates to epoch milliseconds. */
public final class DateParser {

    private DateParser() {
    }

    /** The date in ms, or -1 when text is empty or does not parse (as RestUtils.parseDate). */
    public static long parse(String text, SimpleDateFormat format) {
        return RestUtils.parseDate(text, format);
    }
}
