package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class HttpDateFormats {
   /**
    * The English locale keeps day and month names fixed, and HH prints hours 0 to 23.
    */
   public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZZ", Locale.ENGLISH);
}
