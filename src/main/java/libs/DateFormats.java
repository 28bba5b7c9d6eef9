package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the cloud services' JSON and of DIDL-Lite items, all read in UTC. A
 * SimpleDateFormat is not thread-safe: callers parse under RestUtils.parseDate.
 */
public final class DateFormats {

    /** DIDL-Lite dc:date: "2020-01-31". */
    public static final SimpleDateFormat DATE_FORMAT = utc("yyyy-MM-dd");
    /** RFC 3339 with milliseconds: "2020-01-31T10:20:30.123Z". */
    public static final SimpleDateFormat DEFAULT_FORMAT = utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /** ISO 8601 with a zone offset: "2020-01-31T10:20:30+01:00". */
    public static final SimpleDateFormat format = utc("yyyy-MM-dd'T'HH:mm:ssXXX");
    /** ISO 8601 with milliseconds and a zone offset: "2020-01-31T10:20:30.123+01:00". */
    public static final SimpleDateFormat ISO = utc("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    public static final SimpleDateFormat isoFormat = ISO;
    /** "2020-01-31T10:20:30Z" (20 characters). */
    public static final SimpleDateFormat formatSeconds = utc("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /** "2020-01-31T10:20:30.1Z" (22 characters). */
    public static final SimpleDateFormat formatDeciseconds = utc("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
    /** "2020-01-31T10:20:30.12Z" (23 characters); the fraction is read as hundredths. */
    public static final SimpleDateFormat formatCentiseconds = utc("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
    /** "2020-01-31T10:20:30.123Z" (24 characters). */
    public static final SimpleDateFormat formatMilliseconds = DEFAULT_FORMAT;

    private DateFormats() {
    }

    /** A US-locale format of pattern in UTC. */
    public static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }
}
