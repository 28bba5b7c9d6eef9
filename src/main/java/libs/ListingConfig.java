package libs;

/**
 * How an FTP server's directory listing writes its dates: the server's system, the format of
 * older dates, the format of recent ones (those within the last year, which leave out the year),
 * and whether a date up to a day ahead of the local clock is taken as this year's.
 */
public final class ListingConfig {
    /** The server's system, such as "MVS" or "UNIX". */
    public final java.lang.String kind;
    /** The SimpleDateFormat pattern of dates older than a year (or of every date). */
    public final java.lang.String dateFormat;
    /** The SimpleDateFormat pattern of recent dates, or null when the listing has one format. */
    public final java.lang.String altDateFormat;
    /** Whether recent dates a little in the future are allowed (lenient future dates). */
    public final boolean flag;

    public ListingConfig(java.lang.String kind, java.lang.String dateFormat, java.lang.String altDateFormat, boolean flag) {
        this.kind = kind;
        this.dateFormat = dateFormat;
        this.altDateFormat = altDateFormat;
        this.flag = flag;
    }
}
