/*
 * Holds two shared date formatters, one for HTTP-style GMT timestamps and one for ISO-like
 * timestamps.
 */
package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormats5 {
    public static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    static {
        // Without this the literal 'GMT' suffix would label local time.
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
   /**
    * No zone is set, so the default zone is used and z prints its name.
    */
   public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.ENGLISH);
}
