package libs;

import java.text.SimpleDateFormat;

/**
 * Reads the timestamps of an FTP directory listing: with the format of dates older than a year,
 * and the format of recent dates when the server writes those without the year. Until
 * {@link #apply} is called it reads the common Unix forms, "MMM d yyyy" and "MMM d HH:mm".
 */
public final class TagWriter {
    /** The format of dates older than a year (or of every date). */
    public SimpleDateFormat defaultFormat;
    /** The format of recent dates, or null when the listing has one format. */
    public SimpleDateFormat recentFormat;
    /** Whether a recent date up to a day ahead of the local clock is taken as this year's. */
    public boolean lenientFutureDates = true;

    public TagWriter() {
        defaultFormat = strictFormat("MMM d yyyy");
        recentFormat = strictFormat("MMM d HH:mm");
    }

    /**
     * Takes the date formats of the server.
     *
     * @throws IllegalArgumentException when the config has no default format, or a format is no
     *                                  valid pattern
     */
    public void apply(ListingConfig config) {
        if (config.dateFormat == null) {
            throw new IllegalArgumentException("defaultFormatString cannot be null");
        }
        recentFormat = config.altDateFormat == null ? null : strictFormat(config.altDateFormat);
        defaultFormat = strictFormat(config.dateFormat);
        lenientFutureDates = config.flag;
    }

    private static SimpleDateFormat strictFormat(java.lang.String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format;
    }
}
