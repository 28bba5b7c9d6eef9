package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class DateFormats5 {
    /**
     * SimpleDateFormat is not thread-safe, so shared instances need synchronized access.
     */
    public static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'GMT'", Locale.US);
   public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.ENGLISH);
}
