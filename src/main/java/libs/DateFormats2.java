/*
 * Holds one shared formatter for year-month-day, 24-hour timestamps in the English locale.
 */
package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class DateFormats2 {
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
}
