package libs;

import java.text.DateFormat;

/** Date formats of log lines. */
public final class Formats {

    private Formats() {
    }

    /** Date and time, medium length, in the app's chosen locale (the system one before it is set). */
    public static DateFormat getDateTimeFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                ResHelper.currentLocale != null ? ResHelper.currentLocale : java.util.Locale.getDefault());
    }
}
