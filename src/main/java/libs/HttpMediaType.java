package libs;

import java.util.Locale;

/**
 * A MIME type of an HTTP body as a Content-Type header gives it: "text/plain; charset=utf-8"
 * has type "text", subtype "plain" and charset UTF-8.
 */
public final class HttpMediaType {

    /** The whole header value. */
    public final String mediaType;
    public final String type;
    public final String subtype;
    /** The charset parameter, or null. */
    public final String charset;

    private HttpMediaType(String mediaType, String type, String subtype, String charset) {
        this.mediaType = mediaType;
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    /** The media type of a Content-Type value, or null when it is no "type/subtype". */
    public static HttpMediaType parse(String value) {
        String[] parts = value.split(";");
        String main = parts[0].trim();
        int slash = main.indexOf('/');
        if (slash <= 0 || slash == main.length() - 1) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase("charset")) {
                charset = p.substring(eq + 1).trim();
                if (charset.length() > 1 && charset.startsWith("\"") && charset.endsWith("\"")) {
                    charset = charset.substring(1, charset.length() - 1);
                }
            }
        }
        return new HttpMediaType(value, main.substring(0, slash).toLowerCase(Locale.US),
                main.substring(slash + 1).toLowerCase(Locale.US), charset);
    }

    @Override
    public String toString() {
        return this.mediaType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HttpMediaType && ((HttpMediaType) other).mediaType.equals(this.mediaType);
    }

    @Override
    public int hashCode() {
        return this.mediaType.hashCode();
    }
}
