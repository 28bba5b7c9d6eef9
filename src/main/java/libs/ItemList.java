package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ItemList extends ByteUtils3 implements Iterable {
    public ArrayList items;

    @Override
    public final Iterator iterator() {
        // Read-only view: removing through the iterator throws UnsupportedOperationException.
        return Collections.unmodifiableList(items).iterator();
    }

    public ItemList() {
        super(0);
    }
}
