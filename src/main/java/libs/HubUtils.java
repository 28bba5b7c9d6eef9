package libs;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Shared helpers: the SSH layer's leveled logging (2 error, 3 warning, 4 info, 5 debug,
 * 6 trace), Base64 of bytes and text, and small path and text helpers.
 */
public final class HubUtils {

    private static final String TAG = "SSH";

    /** The most detailed level written to the log; 4 (info) unless changed. */
    public static int logLevel = 4;

    /** Set when the storage or bookmark lists changed and are to be reloaded. */
    public static boolean enabled;

    /** The worker thread of the last file task started from a dialog. */
    public static Thread worker;

    /** Terminal apps a folder can be opened in, by package name. */
    public static final String[] terminalPackages = {"com.termux", "jackpal.androidterm",
            "yarolegovich.materialterminal", "com.offsec.nhterm", "com.spartacusrex.spartacuside"};

    /** Whether messages of the level (2 error to 6 trace) are written. */
    public static boolean isLoggable(int level) {
        return level <= logLevel;
    }

    public static boolean isLevelEnabled(int level) { return isLoggable(level); }
    public static boolean isLogLevelEnabled(int level) { return isLoggable(level); }
    public static boolean List(int level) { return isLoggable(level); }

    /** Writes the message, formatted with the arguments when there are any, at the level. */
    public static void logAt(int level, String format, Throwable error, Object... args) {
        if (!isLoggable(level)) {
            return;
        }
        String message = args == null || args.length == 0 ? format : String.format(Locale.ROOT, format, args);
        switch (level) {
            case 2:
                Log.e(TAG, message, error);
                break;
            case 3:
                Log.w(TAG, message, error);
                break;
            case 4:
                Log.i(TAG, message, error);
                break;
            case 5:
                Log.d(TAG, message, error);
                break;
            default:
                Log.v(TAG, message, error);
                break;
        }
    }

    public static void log(int level, String message, Throwable error) { logAt(level, message, error); }
    public static void logThrowable(int level, String message, Throwable error) { logAt(level, message, error); }
    public static void log(String message) { logAt(4, message, null); }
    public static void logRaw(String message) { logAt(4, message, null); }
    public static void info(String message) { logAt(4, message, null); }
    public static void logInfo(String format, Object... args) { logAt(4, format, null, args); }
    public static void logDebug(String format, Object... args) { logAt(5, format, null, args); }
    public static void debug(String message) { logAt(5, message, null); }
    public static void logTrace(String format, Object... args) { logAt(6, format, null, args); }
    public static void trace(String message) { logAt(6, message, null); }

    /** The bytes in Base64 with the android.util.Base64 flags. */
    public static String base64EncodeToString(int flags, byte[] data) {
        return Base64.encodeToString(data, flags);
    }

    /** The bytes of Base64 text, decoded with the android.util.Base64 flags. */
    public static byte[] base64Decode(int flags, String text) {
        return Base64.decode(text, flags);
    }

    /** The UTF-8 bytes of the text in Base64 on one line, URL- and file-name-safe. */
    public static String base64EncodeString(String text) {
        return base64EncodeToString(Base64.NO_WRAP | Base64.URL_SAFE, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A path or URL as the user sees it: a URL's password left out ("ftp://me@host/a"), and,
     * when decode is set, its %xx escapes decoded.
     */
    public static String toDisplayPath(String path, boolean decode) {
        if (path == null) {
            return "";
        }
        String s = path;
        int sep = s.indexOf("://");
        if (sep > 0) {
            int hostStart = sep + 3;
            int slash = s.indexOf('/', hostStart);
            int at = s.lastIndexOf('@', slash < 0 ? s.length() : slash);
            if (at > hostStart) {
                String userInfo = s.substring(hostStart, at);
                int colon = userInfo.indexOf(':');
                if (colon >= 0) {
                    s = s.substring(0, hostStart) + userInfo.substring(0, colon) + s.substring(at);
                }
            }
        }
        return decode ? UrlParams.decode(s) : s;
    }

    public static String resolveDisplayPath(String path, boolean decode) { return toDisplayPath(path, decode); }

    /** A path or URL as the user sees it, its %xx escapes decoded. */
    public static String formatPath(String path) { return toDisplayPath(path, true); }

    /** The UTF-8 text that Base64 text holds; empty text stays empty. */
    public static String base64DecodeToString(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** Whether the character is white space (Java's, or a no-break space). */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || c == '\u00A0';
    }

    /** The last name of the path: "/a/b/" gives "b". */
    public static String nameOf(String path) {
        String s = path;
        while (s.length() > 1 && s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** The path without repeated or trailing slashes; null and "" give "/". */
    public static String normalizePath(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        String s = path.replaceAll("/{2,}", "/");
        return s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
