package libs;

import android.net.Uri;

/**
 * The parser of location texts under the name some callers use; {@link UriParser} does the work.
 */
public final class UrlParser {

    private UrlParser() {
    }

    /** The URI of the text; a plain path becomes a file URI. */
    public static Uri parse(java.lang.String url) {
        return UriParser.parse(url);
    }

    public static Uri toUri(java.lang.String url) { return parse(url); }
}
