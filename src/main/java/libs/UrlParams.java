package libs;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Helpers for URLs and URIs: parsing, the parts of a URL (scheme, host root, path, query
 * parameters), percent-encoding of paths and file URLs.
 */
public final class UrlParams {

    /** The port last found free for a local server. */
    public static int port;

    /** The URI in text; a plain path ("/sdcard/x") becomes a file URI. */
    public static Uri parse(String text) {
        return parse(text, true);
    }

    /**
     * The URI in text. A text without a scheme is a local path: encoded as a file URI when
     * encodePath is set, else parsed as it is.
     */
    public static Uri parse(String text, boolean encodePath) {
        if (text == null) {
            return Uri.EMPTY;
        }
        if (text.startsWith("/") && encodePath) {
            return Uri.fromFile(new File(text));
        }
        return Uri.parse(text);
    }

    /** The URI as it is. */
    public static Uri parse(Uri uri) {
        return uri;
    }

    public static Uri toUri(String text) { return parse(text); }
    public static Uri parseUri(String text) { return parse(text); }

    /** The URI's text with its path decoded: "file:///a%20b" gives "file:///a b". */
    public static String toRawString(Uri uri) {
        return decode(uri.toString());
    }

    public static String toRawString(String url) { return decode(url); }

    /** The URL's scheme in lower case, or "" when it has none. */
    public static String getScheme(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return scheme == null ? "" : scheme.toLowerCase(Locale.ROOT);
    }

    public static String getScheme(String url) { return getScheme(parse(url, false)); }

    /** Whether files with the scheme can be opened: file, content, http(s) and the app's own. */
    public static boolean isSupportedScheme(String scheme) {
        if (scheme == null) {
            return false;
        }
        String s = scheme.toLowerCase(Locale.ROOT);
        return s.isEmpty() || s.equals("file") || s.equals("content") || s.equals("http") || s.equals("https")
                || s.equals("ftp") || s.equals("ftps") || s.equals("sftp") || s.equals("smb");
    }

    /** The decoded path of a URI ("/" when it has none). */
    public static String toPath(Uri uri) {
        String path = uri == null ? null : uri.getPath();
        return path == null || path.isEmpty() ? "/" : path;
    }

    /** The decoded path of a URL, or the text itself when it is already a path. */
    public static String toPath(String url) {
        if (url == null) {
            return "/";
        }
        if (url.startsWith("/")) {
            return url;
        }
        return toPath(Uri.parse(url));
    }

    public static String pathOf(String url) { return toPath(url); }
    public static String pathOf(Uri uri) { return toPath(uri); }
    public static String getPath(String url) { return toPath(url); }
    public static String getPath(Uri uri) { return toPath(uri); }
    /** The still-encoded path of a URL, e.g. a file provider's content URI gives the file's path. */
    public static String getUriPath(Uri uri) { return uri.getEncodedPath(); }
    public static String getUriPath(String url) { return getUriPath(Uri.parse(url)); }
    public static String getDisplayPath(Uri uri) { return toPath(uri); }

    /** "scheme://authority" of the URI, without a trailing slash. */
    public static String getBaseUrl(Uri uri) {
        String authority = uri.getEncodedAuthority();
        return uri.getScheme() + "://" + (authority == null ? "" : authority);
    }

    public static String getBaseUrl(String url) { return getBaseUrl(Uri.parse(url)); }
    public static String rootOf(String url) { return getBaseUrl(url); }
    public static String rootOf(Uri uri) { return getBaseUrl(uri); }
    public static String baseOf(Uri uri) { return getBaseUrl(uri); }

    /** The URI's authority (user, host and port), or "" when there is none. */
    public static String getAuthority(Uri uri) {
        String authority = uri.getAuthority();
        return authority == null ? "" : authority;
    }

    /** The value of the query parameter, or null when it is missing. */
    public static String getQueryParam(Uri uri, String name) {
        return uri.getQueryParameter(name);
    }

    public static String getQueryParam(String url, String name) { return getQueryParam(Uri.parse(url), name); }
    public static String getParam(String url, String name) { return getQueryParam(url, name); }
    public static String getParam(Uri uri, String name) { return getQueryParam(uri, name); }

    /** Same as {@link #parseQuery(String)}, for a parsed URL. */
    public static LinkedHashMap parseQuery(Uri uri) { return parseQuery(uri.toString()); }

    /** The query parameters of the URL, in order, each decoded. */
    public static LinkedHashMap parseQuery(String url) {
        LinkedHashMap map = new LinkedHashMap();
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        int end = url.indexOf('#', q);
        String query = url.substring(q + 1, end < 0 ? url.length() : end);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    /** Percent-encodes the text for a URL path, keeping the slashes. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        int start = 0;
        while (true) {
            int slash = text.indexOf('/', start);
            String segment = slash < 0 ? text.substring(start) : text.substring(start, slash);
            sb.append(Uri.encode(segment));
            if (slash < 0) {
                break;
            }
            sb.append('/');
            start = slash + 1;
        }
        return sb.toString();
    }

    /** Only the spaces of the URL percent-encoded. */
    public static String encodeSpaces(String url) {
        return url.replace(" ", "%20");
    }

    /** Decodes %xx escapes (and no '+'), leaving malformed text as it is. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        if (text.indexOf('%') < 0) {
            return text;
        }
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String decodeSegment(String text) { return decode(text); }
    public static String decodePath(String text) { return decode(text); }

    /** The text of a link with its "<...>" or quotes around it taken off. */
    public static String unwrap(String text) {
        String s = text.trim();
        if (s.length() >= 2 && ((s.startsWith("<") && s.endsWith(">")) || (s.startsWith("\"") && s.endsWith("\"")))) {
            s = s.substring(1, s.length() - 1).trim();
        }
        return s;
    }

    /** Whether the text starts with the prefix, ignoring case. */
    public static boolean hasPrefix(String text, String prefix) {
        return text != null && text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** A file URL of the local path, percent-encoded: "/a b" gives "file:///a%20b". */
    public static String toFileUrl(String path) {
        if (hasPrefix(path, "file://") || hasPrefix(path, "content://")) {
            return path;
        }
        return "file://" + encode(path);
    }

    /** A URL of the text: paths become file URLs, URLs stay as they are. */
    public static String toUrl(String text) {
        return text.startsWith("/") ? toFileUrl(text) : text;
    }

    public static String toUriString(String text) { return toUrl(text); }

    /** The URL of a remote image's thumbnail: the URL with "thumb=1" added to its query. */
    public static String toThumbnailUrl(String url) {
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "thumb=1";
    }

    /**
     * The path without repeated or trailing slashes and with "." and ".." resolved; "" and "/"
     * give "/".
     */
    public static String normalizePath(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        String[] parts = path.split("/");
        StringBuilder sb = new StringBuilder();
        java.util.ArrayList<String> stack = new java.util.ArrayList<>();
        for (String part : parts) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1);
                }
            } else {
                stack.add(part);
            }
        }
        for (String part : stack) {
            sb.append('/').append(part);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    public static String cleanPath(String path) { return normalizePath(path); }

    /** An href of a book's manifest with "./" and fragments removed, decoded. */
    public static String normalizeHref(String href) {
        if (href == null) {
            return null;
        }
        String s = href;
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        while (s.startsWith("./")) {
            s = s.substring(2);
        }
        return decode(s);
    }

    /**
     * The path or URL as a key: trailing slashes dropped (except a lone "/") and lower case
     * for the scheme and host.
     */
    public static String normalize(String path) {
        if (path == null) {
            return "";
        }
        String s = path;
        while (s.length() > 1 && s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        int sep = s.indexOf("://");
        if (sep > 0) {
            int slash = s.indexOf('/', sep + 3);
            String head = slash < 0 ? s : s.substring(0, slash);
            s = head.toLowerCase(Locale.ROOT) + (slash < 0 ? "" : s.substring(slash));
        }
        return s;
    }

    /** The key HostRegistry keeps a location's kind under: the URL's scheme, lowercased. */
    public static String cacheKey(String url) { return url.indexOf("://") > 0 ? url.substring(0, url.indexOf("://")).toLowerCase(Locale.ROOT) : null; }

    /** The parent of the path or URL path: "/a/b" gives "/a", "/a" gives "/". */
    public static String parentOf(String path) {
        String s = normalize(path);
        int slash = s.lastIndexOf('/');
        if (slash <= 0) {
            return "/";
        }
        String parent = s.substring(0, slash);
        return parent.endsWith(":/") || parent.endsWith(":") ? parent + "/" : parent;
    }

    /** The last name of the path or URL, decoded: "smb://h/a/b%20c/" gives "b c". */
    public static String extractName(String path) {
        String s = normalize(path);
        int slash = s.lastIndexOf('/');
        return decode(slash < 0 ? s : s.substring(slash + 1));
    }

    /** A TCP port that is free now, chosen by the system. */
    public static int findFreePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            return -1;
        }
    }
}
