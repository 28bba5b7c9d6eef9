package libs;

import android.os.Environment;

import java.util.Locale;

/**
 * Path helpers: the default home folder, normalizing and comparing paths, and the percent
 * encoding of URI paths.
 */
public final class PathUtils {
    /** Marks a path part not computed yet; the same instance as AbstractUri.NOT_CACHED. */
    public static final String UNCACHED = AbstractUri.NOT_CACHED;

    private PathUtils() {
    }

    /** The primary external storage folder, the home of the servers when none is set. */
    public static String getDefaultHome() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The path or URL as a key: trailing slashes dropped and the scheme and host lower-cased. */
    public static String normalize(String path) {
        return UrlParams.normalize(path);
    }

    /** Reduces a scheme URI that is no media URI to its base URL. */
    public static String normalizeUrl(String url) {
        return StringUtils2.normalizeUrl(url);
    }

    /** True when child lies under parent: "/a/b/c" is under "/a/b", "/a/bc" is not. */
    public static boolean matchesPath(String child, String parent) {
        if (child == null || parent == null) {
            return false;
        }
        String prefix = parent.endsWith("/") ? parent : parent + "/";
        return child.length() > prefix.length() && child.startsWith(prefix);
    }

    /** The name of the last path segment, lower-cased. */
    public static String toLowerName(String path) {
        String name = StringUtils2.getNameSegment(path, false, false);
        return name == null ? null : name.toLowerCase(Locale.ROOT);
    }

    /** Same as {@link HubUtils#toDisplayPath}: the path or URL as the user sees it, the whole of it. */
    public static String toDisplayPath(String path, boolean decode) {
        return HubUtils.toDisplayPath(path, decode);
    }

    /** Percent-encodes s, keeping the characters in allow ("/" for a path). */
    public static String joinPath(String s, String allow) {
        return AbstractUri.encode(s, allow);
    }
}
