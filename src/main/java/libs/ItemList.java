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

    /** Writes each item in its wire form, in list order. */
    @Override
    public final void handleMessage(BufferOutputStream out) throws java.io.IOException {
        for (Object item : items) {
            ((ByteUtils3) item).handleMessage(out);
        }
    }

    /** Adds the item at the end. */
    public final void addItem(Object item) {
        items.add(item);
    }

    /** Takes the item out; whether it was there. */
    public final boolean remove(Object item) {
        return items.remove(item);
    }
}
