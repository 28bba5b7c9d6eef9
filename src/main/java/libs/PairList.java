/*
 * Holds an ordered list of TextItem key/value pairs, and compares and prints them in insertion
 * order.
 */
package libs;

import java.util.ArrayList;
import java.util.Iterator;

public class PairList {

    public final ArrayList pairs = new ArrayList();

    public final void addPair(java.lang.String key, java.lang.String value) {
        TextItem pair = new TextItem(key, value);
        pairs.add(pair);
    }

    @Override
    public final boolean equals(java.lang.Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof PairList && pairs.size() == (
            (PairList) object).pairs.size()) {
            // The sizes already match here, so samePairs can index both lists by the same
            // positions without running past either one.
            return samePairs(((PairList) object).pairs);
        } else {
            return false;
        }
    }

    /**
     * Order matters: two lists holding the same pairs in a different order are unequal.
     */
    private boolean samePairs(ArrayList others) {
        for (int i = 0; i < pairs.size(); i++) {
            TextItem a = (TextItem) pairs.get(i);
            TextItem b = (TextItem) others.get(i);
            if (!sameValue(a.key, b.key) || !sameValue(a.value, b.value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(java.lang.Object a, java.lang.Object b) {
        // Null-aware comparison: two nulls are equal, and a null never equals a non-null.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public final java.lang.String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator it = pairs.iterator();

        while (it.hasNext()) {
            TextItem pair = (TextItem) it.next();
            sb.append(pair.key + ":" + pair.value + ",");
        }

        // Removes the trailing comma. For pairs (a,1) and (b,null) the result is "a:1,b:null", and
        // an empty list gives an empty string.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }
}
