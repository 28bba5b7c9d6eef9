package libs;

import java.util.TimeZone;

/**
 * A date and time as an XMP value gives it in ISO 8601 form ("2024-05-01T10:20:30.5+02:00"),
 * field by field; parts the text leaves out stay zero, and the three flags tell which of date,
 * time and time zone it gave.
 */
public final class ParsedSpec {
    /** The year; negative before year 0. */
    public int year;
    /** The month, 1 to 12. */
    public int month;
    /** The day of the month, 1 to 31. */
    public int day;
    /** The hour, 0 to 23. */
    public int hour;
    /** The minute, 0 to 59. */
    public int minute;
    /** The whole seconds, 0 to 59. */
    public int second;
    /** The fraction of the second, in nanoseconds. */
    public int nanoSecond;
    /** The time zone the text gave, or null when it gave none. */
    public TimeZone timeZone;
    /** Whether the text gave a date. */
    public boolean hasDate;
    /** Whether the text gave a time. */
    public boolean hasTime;
    /** Whether the text gave a time zone. */
    public boolean hasTimeZone;
}
