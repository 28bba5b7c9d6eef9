/*
 * Holds a name, a read-only list view and a byte array.
 */
package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedBlob {
    public static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
    public final byte[] data;
    public final List items;
    public final String name;

    public NamedBlob(String name, List items, byte[] data) {
        this.name = name;
        // unmodifiableList wraps without copying, so later changes to the caller's list show
        // through; data is likewise kept by reference.
        this.items = Collections.unmodifiableList(items);
        this.data = data;
    }
}
