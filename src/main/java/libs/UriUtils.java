package libs;

import android.net.Uri;

import java.util.Locale;

/** URI helpers: parsing, percent-encoding, file URIs of paths and query parameters. */
public final class UriUtils {

    private UriUtils() {
    }

    /** The URI in text; a plain path becomes a file URI. */
    public static Uri parse(String text) {
        return UrlParams.parse(text);
    }

    /** The path percent-encoded for a URL. */
    public static String encode(String text) {
        return UrlParams.encode(text);
    }

    /** The percent-decoded text. */
    public static String decode(String text) {
        return UrlParams.decode(text);
    }

    /** The local path of a URI's text ("file:///a%20b" gives "/a b"). */
    public static String getPath(String url) {
        return UrlParams.toPath(url);
    }

    /** The local path of a URI. */
    public static String getPath(Uri uri) {
        return UrlParams.toPath(uri);
    }

    /** A file URI of a local path, percent-encoded. */
    public static Uri fromPath(String path) {
        return Uri.parse(UrlParams.toFileUrl(path));
    }

    /** A URL of the text: paths become file URLs, URLs stay as they are. */
    public static String toUriString(String path) {
        return UrlParams.toUriString(path);
    }

    /** The named query parameter of a URL, or null. */
    public static String queryParam(String url, String name) {
        return UrlParams.getQueryParam(url, name);
    }

    /** Whether text starts with prefix, ignoring case. */
    public static boolean startsWithIgnoreCase(String text, String prefix) {
        return text != null && text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** Whether text is a URI with a scheme ("http://", "content://") rather than a path. */
    public static boolean isUri(String text) {
        return StringUtils2.isUri(text);
    }

    /** Whether the URI is served by a content provider ("content://"). */
    public static boolean isProviderUri(String uri) {
        return uri != null && uri.toLowerCase(Locale.ROOT).startsWith("content://");
    }
}
