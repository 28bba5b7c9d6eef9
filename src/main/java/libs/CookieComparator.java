package libs;

import java.util.Comparator;

/**
 * Orders the cookies of one host in a set, telling them apart as RFC 6265 does: by name, domain
 * and path, so a set holds one cookie of each.
 */
public final class CookieComparator implements Comparator<Cookie> {
    /** The kind the comparator was made as (1 for cookies). */
    public final byte kind;

    public CookieComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Cookie a, Cookie b) {
        int byName = a.name.compareTo(b.name);
        if (byName != 0) {
            return byName;
        }
        int byDomain = a.domain.compareTo(b.domain);
        return byDomain != 0 ? byDomain : a.path.compareTo(b.path);
    }
}
