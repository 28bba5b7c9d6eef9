package libs;

import java.io.IOException;

import lombok.SneakyThrows;

/**
 * The app's log under the names some callers use: each call goes to {@link AppLog}. Also raises
 * the argument and I/O errors that helpers report through it.
 */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String message) {
        AppLog.infoTagged(tag, message);
    }

    public static void infoTagged(String tag, String message) { info(tag, message); }

    public static void debugTagged(String tag, String message) {
        AppLog.debugTagged(tag, message);
    }

    public static void warning(String tag, String message) {
        AppLog.warnTagged(tag, message);
    }

    public static void warn(String tag, String message) { warning(tag, message); }

    public static void error(String tag, String message) {
        AppLog.errorTagged(tag, message);
    }

    /** Logs the error of an operation with its stack trace. */
    public static void error(String tag, String operation, Throwable error) {
        AppLog.errorWithThrowable(tag, operation, error);
    }

    /** Throws an IllegalArgumentException with the message. */
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Throws an IOException with the message, undeclared. */
    @SneakyThrows
    public static void ioError(String message) {
        throw new IOException(message);
    }

    /** Same as {@link Errors#reportError(java.lang.String)}: raises the message as an error. */
    public static void reportError(String message) { Errors.reportError(message); }

    /** Same as {@link Errors#unauthorized()}: a location has no sign-in stored yet. */
    public static void throwError() { Errors.unauthorized(); }
}
