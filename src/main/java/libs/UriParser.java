package libs;

import android.net.Uri;

/**
 * Parses the app's location texts ("smb://user@host/share/dir?x=1", "/sdcard/a") into URIs and
 * back. Texts are taken as they are written: unlike java.net.URI, spaces and other characters
 * that are not escaped are accepted.
 */
public final class UriParser {

    private UriParser() {
    }

    /** The URI of the text; a plain path becomes a file URI. */
    public static Uri parse(java.lang.String url) {
        return UrlParams.parse(url);
    }

    /**
     * The URI of the text. A plain path becomes a file URI when encodePath is set, else it is
     * parsed as it is.
     */
    public static Uri parse(java.lang.String url, boolean encodePath) {
        return UrlParams.parse(url, encodePath);
    }

    /**
     * The URI made of the parts; authority, path, query and fragment may be null. The parts are
     * taken as already decoded, and each is encoded as the URI needs; the authority keeps its
     * separators ("2@host:21").
     */
    public static Uri parse(java.lang.String scheme, java.lang.String authority, java.lang.String path,
                            java.lang.String query, java.lang.String fragment) {
        Uri.Builder builder = new Uri.Builder().scheme(scheme);
        builder.encodedAuthority(authority != null ? Uri.encode(authority, "@:[]") : "");
        if (path != null) {
            builder.path(path);
        }
        if (query != null) {
            builder.encodedQuery(Uri.encode(query, "=&"));
        }
        if (fragment != null) {
            builder.fragment(fragment);
        }
        return builder.build();
    }

    /**
     * The URL with every character a URI may not hold escaped: the scheme, "://", the authority's
     * separators and the path's slashes, "?", "&amp;", "=" and "#" are kept.
     */
    public static java.lang.String escape(java.lang.String url) {
        return Uri.encode(url, ":/@?&=#%+;,~!$'()*[]");
    }

    /** The decoded path of the URI ("/" when it has none). */
    public static java.lang.String getPathOf(Uri uri) {
        return UrlParams.toPath(uri);
    }

    /** The URI as text. */
    public static java.lang.String toUri(Uri uri) {
        return uri.toString();
    }
}
