/*
 * Provides four shared SimpleDateFormat instances for UTC timestamps written as date, 'T', time
 * and a literal 'Z'. They differ only in the count of S letters, which sets the minimum number of
 * digits printed for the millisecond field.
 */
package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class IsoDateFormats {
    public static final SimpleDateFormat formatCentiseconds;
    public static final SimpleDateFormat formatDeciseconds;
    public static final SimpleDateFormat formatMilliseconds;
    public static final SimpleDateFormat formatSeconds;

    static {
        Locale locale = Locale.ENGLISH;
        formatSeconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale);
        formatDeciseconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", locale);
        formatCentiseconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'", locale);
        formatMilliseconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
        // Because 'Z' is quoted literal text rather than a zone field, setting every format to UTC
        // is what makes that suffix match the printed time.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        formatSeconds.setTimeZone(utc);
        formatDeciseconds.setTimeZone(utc);
        formatCentiseconds.setTimeZone(utc);
        formatMilliseconds.setTimeZone(utc);
    }
}
