package libs;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The parameters of an OAuth 1.0 request, sorted by name, each name with its sorted values, as
 * the signature base string (RFC 5849, 3.4.1.3.2) wants them. Names and values are kept
 * percent-encoded when put with encode set.
 */
public class OAuthParams implements Serializable {

    /** The values of each name. */
    public final TreeMap<String, SortedSet<String>> params = new TreeMap<>();

    /** Other name of params. */
    public final TreeMap<String, SortedSet<String>> map = params;

    /**
     * Adds value under key, both percent-encoded first when encode is set; a null value only
     * makes the name known. Returns the value as stored.
     */
    public String put(String key, String value, boolean encode) {
        String name = encode ? PercentEncoder.encode(key) : key;
        SortedSet<String> values = params.get(name);
        if (values == null) {
            values = new TreeSet<>();
            params.put(name, values);
        }
        if (value != null) {
            value = encode ? PercentEncoder.encode(value) : value;
            values.add(value);
        }
        return value;
    }

    /** Other name of put. */
    public String add(String key, String value, boolean encode) {
        return put(key, value, encode);
    }

    /**
     * Adds every value of other, percent-encoded first when encode is set.
     */
    public void putAll(OAuthParams other, boolean encode) {
        for (java.util.Map.Entry<String, SortedSet<String>> entry : other.params.entrySet()) {
            if (entry.getValue().isEmpty()) {
                put(entry.getKey(), null, encode);
            }
            for (String value : entry.getValue()) {
                put(entry.getKey(), value, encode);
            }
        }
    }

    /** The first value of key, or null. */
    public String get(String key) {
        SortedSet<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.first();
    }

    /** A copy with its own value sets. */
    public OAuthParams copy() {
        OAuthParams copy = new OAuthParams();
        copy.putAll(this, false);
        return copy;
    }

    /** The key and its first value as an Authorization header element: key="value". */
    public String headerEntry(String key) {
        String value = get(key);
        return key + "=\"" + (value == null ? "" : value) + "\"";
    }

    /**
     * The key with each of its values as query pairs joined by '&' ("a=1&a=2"), the key
     * percent-encoded first when encode is set; a key without values gives "key=".
     */
    public String queryEntry(String key, boolean encode) {
        String name = encode ? PercentEncoder.encode(key) : key;
        SortedSet<String> values = params.get(key);
        if (values == null || values.isEmpty()) {
            return name + "=";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = values.iterator();
        while (it.hasNext()) {
            sb.append(name).append('=').append(it.next());
            if (it.hasNext()) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    /** Other name of queryEntry. */
    public String formatParameter(String key, boolean encode) {
        return queryEntry(key, encode);
    }
}
