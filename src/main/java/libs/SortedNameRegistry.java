/*
 * Keeps names keyed by integer id in insertion order. buildIndex derives a name-to-id map and a
 * sorted name list from that table. The derived views are only as current as the last buildIndex
 * call. nameOf reads the table directly and gives null for an unknown id.
 */
package libs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SortedNameRegistry extends ValueTable {
    public final void buildIndex() {
        LinkedHashMap names = (LinkedHashMap) this.idToValue;
        Iterator iterator = names.entrySet().iterator();

        while (iterator.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            java.lang.String name = (java.lang.String) entry.getValue();
            Integer id = (Integer) entry.getKey();
            this.valueToId.put(name, id);
        }

        Collection values = names.values();
        ArrayList sorted = (ArrayList) this.valueList;
        // Sorted is cleared and refilled, so each call rebuilds it from the table.
        sorted.clear();
        sorted.addAll(values);
        Collections.sort(sorted);
    }

    public final java.lang.String nameOf(int id) {
        return (java.lang.String) this.idToValue.get(id);
    }
}
