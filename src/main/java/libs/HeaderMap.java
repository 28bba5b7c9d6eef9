/*
 * Stores headers by normalized key, each key mapping to a list of values. setHeader replaces
 * whatever list a key had with a new list holding one value.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class HeaderMap extends ChunkBase implements HeaderStore
{
    public String label;
    public HashMap headers = new HashMap();

    /**
     * Lowercases with Locale.ROOT, then keeps only chars from space through '}' other than '='.
     * For example "Content-Type=\n" becomes "content-type".
     */
    public static String normalizeKey(final String s) {
        final StringBuffer sb = new StringBuffer();
        final char[] charArray = s.toLowerCase(Locale.ROOT).toCharArray();
        char c;
        for (int length = charArray.length, i = 0; i < length; ++i) {
            c = charArray[i];
            if (c >= ' ' && c <= '}' && c != '=') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Keys are normalized first, so "ETag" and "etag" end up in the same entry.
     */
    public final void setHeader(final String s, final String element) {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(element);
        final String map = normalizeKey(s);
        final HashMap hashMap = this.headers;
        if (hashMap.containsKey(map)) {
            hashMap.remove(map);
        }
        hashMap.put(map, list);
    }

    public HeaderMap(final Object o) {
        super(o);
    }
}
