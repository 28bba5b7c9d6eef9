/*
 * HashMap from keys to lists. In mode 0, get never returns null: a missing key gets an empty list
 * that is stored and returned. In any other mode, get behaves like a plain HashMap.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ListMultiMap extends HashMap {
    public final byte mode;

    public ListMultiMap(byte b) {
        this.mode = b;
    }

    @Override
    public Object get(Object key) {
        if (this.mode != 0) {
            return super.get(key);
        }
        // Mode 0 creates and stores an empty list for a missing key
        List objectS = (List) super.get(key);
        if (objectS == null) {
            objectS = new ArrayList();
            // Mode 0 expects String keys, because the key is cast before storing.
            put((String) key, objectS);
        }
        return objectS;
    }
}
