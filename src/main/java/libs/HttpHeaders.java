package libs;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The headers of a request being built, in order, as name/value pairs. Names compare without
 * case; set replaces every header of the name, add keeps the others.
 */
public final class HttpHeaders implements HeadersBuilder, HeaderSet, HeaderBuilder {

    public final byte kind;
    /** Names at even and values at odd indexes. */
    public final ArrayList<String> namesAndValues = new ArrayList<>(20);

    public HttpHeaders(byte kind) {
        this.kind = kind;
    }

    /** Adds a header line "Name: value"; a line without a colon is kept with an empty name. */
    public HttpHeaders add(String line) {
        int colon = line.indexOf(':', 1);
        if (colon != -1) {
            return addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        if (line.startsWith(":")) {
            return addHeader("", line.substring(1));
        }
        return addHeader("", line);
    }

    /** Adds a header, keeping any others of the name. */
    public HttpHeaders addHeader(String name, String value) {
        checkName(name, value);
        this.namesAndValues.add(name);
        this.namesAndValues.add(value.trim());
        return this;
    }

    /** Sets the header, replacing every header of the name. */
    @Override
    public HttpHeaders set(String name, String value) {
        checkName(name, value);
        removeAll(name);
        return addHeader(name, value);
    }

    public HttpHeaders setHeader(String name, String value) {
        return set(name, value);
    }

    public HttpHeaders put(String name, String value) {
        return set(name, value);
    }

    /** Removes every header of the name. */
    public HttpHeaders removeAll(String name) {
        for (int i = 0; i < this.namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(this.namesAndValues.get(i))) {
                this.namesAndValues.remove(i);
                this.namesAndValues.remove(i);
                i -= 2;
            }
        }
        return this;
    }

    /** The last value of the named header, or null. */
    public String get(String name) {
        for (int i = this.namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(this.namesAndValues.get(i))) {
                return this.namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    /** The number of headers. */
    public int count() {
        return this.namesAndValues.size() / 2;
    }

    /** A header name must be printable ASCII without separators; a value needs no line breaks. */
    private static void checkName(String name, String value) {
        if (name == null || value == null) {
            throw new NullPointerException("name == null || value == null");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c <= ' ' || c >= 127) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
            }
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < ' ' && c != '\t') || c == 127) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Unexpected char %#04x at %d in %s value", (int) c, i, name));
            }
        }
    }

    /** The headers as "Name: value" lines. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.namesAndValues.size(); i += 2) {
            sb.append(this.namesAndValues.get(i)).append(": ").append(this.namesAndValues.get(i + 1)).append('\n');
        }
        return sb.toString();
    }
}
