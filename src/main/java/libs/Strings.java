package libs;

import java.util.Locale;

/**
 * Text helpers of the app: the string resources by id (the ids themselves are inherited from
 * {@link StringResourceIds}, so callers write {@code Strings.done}), formatted strings, dates and
 * durations, and a few builders for messages.
 */
public abstract class Strings extends StringResourceIds {

    /** The locale the formatted strings are looked up for, as the app set it on start. */
    public static Locale locale = ResHelper.currentLocale;
    public static Locale format = locale;

    /**
     * The string resource with this id, in the app's language ("" when resources are missing).
     */
    public static String getString(int id) {
        return ResHelper.getString(id);
    }

    public static String get(int id) { return getString(id); }

    /** The plural resource with this id, in the form count takes (see ResHelper.getQuantityString). */
    public static String getQuantity(int id, int count) { return ResHelper.getQuantityString(id, count); }

    /**
     * The string resource with this id, its format codes filled from args.
     */
    public static String getStringFormat(int id, Locale locale, Object[] args) {
        return ResHelper.getFormatted(id, locale, args);
    }

    public static String format(int id, Locale locale, Object[] args) { return getStringFormat(id, locale, args); }

    /**
     * Joins two texts with a separator between them, e.g. ("a", " ", "b") gives "a b".
     */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    /**
     * Starts a message: the text before, the value, then the text after; callers append more.
     */
    public static StringBuilder build(long value, String before, String after) {
        StringBuilder builder = new StringBuilder(before);
        builder.append(value);
        builder.append(after);
        return builder;
    }

    /**
     * A duration in milliseconds as whole seconds, the unit formatDuration takes.
     */
    public static long durationOf(long millis) {
        return millis / 1000L;
    }

    /**
     * A duration in seconds as text, e.g. 125 gives "2m 5s".
     */
    public static String formatDuration(long seconds) {
        return ResHelper.formatDuration(seconds);
    }

    /**
     * A timestamp as date text, with seconds and the time of day when asked for.
     */
    public static String formatDate(long time, boolean allowSeconds, boolean withTime) {
        return ResHelper.formatDate(time, allowSeconds, withTime);
    }
}
