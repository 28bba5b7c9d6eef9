package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * Array helpers of the TLS setup.
 */
public final class NetUtil {

    /** The natural order of strings, for protocol names such as "TLSv1.2". */
    public static final StringComparator STRING_ORDER = String::compareTo;

    private NetUtil() {
    }

    /**
     * The entries of first that the comparator finds in second, in first's order.
     */
    public static String[] intersect(StringComparator comparator, String[] first, String[] second) {
        List<String> result = new ArrayList<>();
        for (String a : first) {
            for (String b : second) {
                if (comparator.compare(a, b) == 0) {
                    result.add(a);
                    break;
                }
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * True when the comparator finds at least one entry of first in second.
     */
    public static boolean intersects(StringComparator comparator, String[] first, String[] second) {
        if (first == null || second == null || first.length == 0 || second.length == 0) {
            return false;
        }
        for (String a : first) {
            for (String b : second) {
                if (comparator.compare(a, b) == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
