package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The headers of an HTTP message, fixed once made: names and values in order, names compared
 * without case.
 */
public final class Headers {
    /**
     * Names at even and values at odd indexes.
     */
    public final java.lang.String[] namesAndValues;

    /**
     * The headers built so far in builder.
     */
    public Headers(HttpHeaders builder) {
        this.namesAndValues = builder.namesAndValues.toArray(new java.lang.String[0]);
    }

    /**
     * Refuses a header name that is empty or holds a character outside printable ASCII.
     */
    public static void checkName(java.lang.String name) {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c <= '\u0020' || c >= '\u007f') {
                throw new IllegalArgumentException(java.lang.String.format(
                        "Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
            }
        }
    }

    /**
     * Refuses a value of the named header that holds a control character other than tab.
     */
    public static void checkValue(java.lang.String value, java.lang.String name) {
        if (value == null) {
            throw new NullPointerException("value for name " + name + " == null");
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                throw new IllegalArgumentException(java.lang.String.format(
                        "Unexpected char %#04x at %d in %s value: %s", (int) c, i, name, value));
            }
        }
    }

    /** The number of header lines. */
    public int count() {
        return namesAndValues.length / 2;
    }

    /**
     * The last value of the named header, or null.
     */
    public java.lang.String get(java.lang.String name) {
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues[i])) {
                return namesAndValues[i + 1];
            }
        }
        return null;
    }

    /**
     * Every value of the named header, in order; empty when there is none.
     */
    public List<java.lang.String> values(java.lang.String name) {
        List<java.lang.String> result = null;
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (name.equalsIgnoreCase(namesAndValues[i])) {
                if (result == null) {
                    result = new ArrayList<>(2);
                }
                result.add(namesAndValues[i + 1]);
            }
        }
        return result != null ? Collections.unmodifiableList(result) : Collections.<java.lang.String>emptyList();
    }
}
