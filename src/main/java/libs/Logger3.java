package libs;

/**
 * The app log under the other names its callers use; the work is AppLog's.
 */
public abstract class Logger3 extends AppLog {

    // Other names of debugTagged and debugFormat.
    public static void d(String tag, String message) { debugTagged(tag, message); }
    public static void debug(String tag, String message) { debugTagged(tag, message); }
    public static void log(String tag, String message) { debugTagged(tag, message); }
    public static void trace(String tag, String message) { debugTagged(tag, message); }
    public static void verbose(String tag, String message) { debugTagged(tag, message); }
    public static void d(String tag, String operation, String message) { debugFormat(tag, operation, message); }
    public static void debug(String tag, String operation, String message) { debugFormat(tag, operation, message); }
    public static void log(String tag, String operation, String message) { debugFormat(tag, operation, message); }
    public static void trace(String tag, String operation, String message) { debugFormat(tag, operation, message); }
    public static void traceTagged(String tag, String operation, String message) { debugFormat(tag, operation, message); }
    public static void verbose(String tag, String operation, String message) { debugFormat(tag, operation, message); }

    public static void debugDefault(String tag, String message) { debugTagged(tag, message); }
    public static void errorTagged(String tag, String operation, String message) { errorFormat(tag, operation, message); }

    // Other names of infoTagged and infoFormat.
    public static void i(String tag, String message) { infoTagged(tag, message); }
    public static void info(String tag, String message) { infoTagged(tag, message); }
    public static void i(String tag, String operation, String message) { infoFormat(tag, operation, message); }
    public static void info(String tag, String operation, String message) { infoFormat(tag, operation, message); }

    // Other names of warnTagged and warnFormat.
    public static void w(String tag, String message) { warnTagged(tag, message); }
    public static void warn(String tag, String message) { warnTagged(tag, message); }
    public static void w(String tag, String operation, String message) { warnFormat(tag, operation, message); }
    public static void warn(String tag, String operation, String message) { warnFormat(tag, operation, message); }

    // Other names of errorTagged, errorFormat, errorWithThrowable and errorThrowableDefault.
    public static void e(String tag, String message) { errorTagged(tag, message); }
    public static void error(String tag, String message) { errorTagged(tag, message); }
    public static void e(String tag, String operation, String message) { errorFormat(tag, operation, message); }
    public static void error(String tag, String operation, String message) { errorFormat(tag, operation, message); }
    public static void errorDetail(String tag, String operation, String message) { errorFormat(tag, operation, message); }
    public static void logDetails(String tag, String operation, String message) { errorFormat(tag, operation, message); }
    public static void logThrowable(String tag, String message, Throwable throwable) { errorWithThrowable(tag, message, throwable); }
    public static void error(Throwable throwable) { errorThrowableDefault(throwable); }
    public static void logError(Throwable throwable) { errorThrowableDefault(throwable); }
}
