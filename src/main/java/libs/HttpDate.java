/*
 * Shares one English-locale formatter for weekday, day, month, year, time and numeric zone.
 */
package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class HttpDate {
  public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZZ", Locale.ENGLISH);

}
