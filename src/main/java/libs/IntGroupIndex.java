/*
 * Keeps a map from int keys to int ids in idOf. rebuild turns that map around into an array
 * indexed by id, and collect reads that array back. An id held by one key stores that key in its
 * slot. An id shared by several keys stores Integer.MIN_VALUE and keeps the keys in duplicates.
 * collect returns null until rebuild has run, and rebuild needs every id to lie between 0 and
 * size.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public final class IntGroupIndex implements IndexMap {

    public int[] slots;
    public long mark;
    public int count, depth;

    public final HashMap duplicates = new HashMap();
    public HashMap idOf;

    public IntGroupIndex() {
        idOf = new HashMap();
    }

    @Override
    public final int lookup(int key) {
        // A missing key returns 0, the same as a key mapped to id 0.
        Integer val = (Integer) idOf.get(key);
        return val == null ? 0 : val;
    }

    @Override
    public final ArrayList collect(int key) {
        // The argument is an id, used as an index into slots. Out-of-range ids, a missing array
        // and empty slots (-1) all give null.
        int nv = key < 0 || slots == null || key >= slots.length ? -1 : slots[key];
        if (nv == -1) {
            return null;
        }
        // Integer.MIN_VALUE marks a slot shared by several keys
        if (nv != Integer.MIN_VALUE) {
            ArrayList list = new ArrayList(1);
            list.add(nv);
            return list;
        }
        java.util.List lhs = (java.util.List) duplicates.get(key);
        if (lhs != null) {
            ArrayList tmp = new ArrayList(lhs);
            // The list is copied and sorted, since its order comes from HashMap iteration; the
            // stored list is left unchanged.
            Collections.sort(tmp);
            return tmp;
        }
        return null;
    }

    /**
     * With idOf {7→2, 9→2, 4→3} and size 3, slots[2] gets 7. When key 9 also maps to 2, slots[2]
     * becomes MIN_VALUE and duplicates holds [7, 9]. slots[3] gets 4.
     */
    public final void rebuild(int size) {
        slots = newFilledArray(size + 1);
        duplicates.clear();
        java.util.Set es = idOf.entrySet();
        java.util.Iterator it = es.iterator();
        while (it.hasNext()) {
            java.util.Map.Entry e = (java.util.Map.Entry) it.next();
            boolean seen = slots[(((Integer) e.getValue()))] != -1;
            if (seen) {
                java.util.List flag = (java.util.List) duplicates.get(e.getValue());
                if (flag == null) {
                    flag = new ArrayList();
                    duplicates.put(((Integer) e.getValue()), flag);
                    flag.add(slots[(((Integer) e.getValue()))]);
                    // The list starts with the key already in the slot, before the slot is
                    // overwritten, so that first key is kept.
                    slots[(((Integer) e.getValue()))] = Integer.MIN_VALUE;
                }
                flag.add(((Integer) e.getKey()));
            } else {
                slots[(((Integer) e.getValue()))] = ((Integer) e.getKey());
            }
        }
    }

    @Override
    public final java.lang.String toString() {
        // Writes "{", count and a space, then lets IntFormatter append depth and close with "}".
        StringBuilder builder = new StringBuilder("{").append(count).append(" ");
        return IntFormatter.appendAndClose(depth, "}", builder);
    }

    public static int[] newFilledArray(int size) {
        int[] arr = new int[size];
        // -1 marks an empty slot, so a key of -1 or Integer.MIN_VALUE could not be told apart from
        // an empty or shared slot.
        Arrays.fill(arr, -1);
        return arr;
    }
}
