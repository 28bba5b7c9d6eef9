package libs;

import java.text.DateFormat;

/** Date formats of log lines. */
public final class Formats {

    private Formats() {
    }

    /** The date and time format of the chosen locale; see ResHelper.getDateTimeFormat. */
    public static DateFormat getDateTimeFormat() {
        return ResHelper.getDateTimeFormat();
    }
}
