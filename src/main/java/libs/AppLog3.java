package libs;

/**
 * Short names for tagged log lines; each hands on to {@link AppLog}.
 */
public final class AppLog3 {

    private AppLog3() {
    }

    public static void warn(String tag, String message) { AppLog.warn(tag, message); }

    public static void info(String tag, String message) { AppLog.info(tag, message); }

    /** Logs a warning labelled with what failed and the throwable that made it fail. */
    public static void warnWithCause(String tag, String label, Throwable cause) { AppLog.warn(tag, label, cause); }
}
