/*
 * Holds one shared date format with English day and month names, independent of the device locale.
 */
package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class HttpDates {
    public static final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZZ", Locale.ENGLISH);
}
