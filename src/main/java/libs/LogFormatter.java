package libs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A log line pattern ({@link LogFormat}), and the text of a log file entry.
 */
public class LogFormatter extends LogFormat {
    private static final String LEVELS = "??VDIWEA";

    /**
     * One log entry: the time, the level letter (2 error to 6 trace, as android.util.Log's
     * priorities), the message formatted with args when there are any, and the stack trace of
     * cause when given, each entry on a new line.
     */
    public static String format(int level, String format, Throwable cause, Object... args) {
        StringBuilder sb = new StringBuilder("\n");
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date()));
        sb.append(' ').append(level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?').append(' ');
        if (format != null) {
            sb.append(args == null || args.length == 0 ? format : String.format(Locale.ROOT, format, args));
        }
        if (cause != null) {
            StringWriter sw = new StringWriter();
            cause.printStackTrace(new PrintWriter(sw));
            sb.append('\n').append(sw);
        }
        return sb.toString();
    }
}
