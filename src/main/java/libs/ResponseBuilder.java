package libs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The status line and headers of a response as they are read, before its body is attached.
 */
public class ResponseBuilder {
    /** The HTTP status code, -1 until read. */
    public int code = -1;
    /** The reason phrase. */
    public String message = "";
    /** The headers, by lower-case name, each with its values in order. */
    public final LinkedHashMap<String, List<String>> headers = new LinkedHashMap<>();

    public ResponseBuilder code(int code) {
        this.code = code;
        return this;
    }

    public ResponseBuilder message(String message) {
        this.message = message;
        return this;
    }

    /** Adds a header value; names are compared ignoring case. */
    public ResponseBuilder addHeader(String name, String value) {
        headers.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(value);
        return this;
    }

    /** The last value of the header, or null. */
    public String header(String name) {
        List<String> values = headers.get(name.toLowerCase(Locale.ROOT));
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }
}
