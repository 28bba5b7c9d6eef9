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
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final java.lang.String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator it = pairs.iterator();

        while (it.hasNext()) {
            TextItem pair = (TextItem) it.next();
            sb.append(pair.key + ":" + pair.value + ",");
        }

        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }
}
