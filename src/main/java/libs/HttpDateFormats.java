package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class HttpDateFormats {
   /**
    * The English locale keeps day and month names fixed, and kk prints hours 1 to 24.
    */
   public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.ENGLISH);
}
