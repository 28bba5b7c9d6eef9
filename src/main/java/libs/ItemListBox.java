package libs;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * The "ilst" box of MP4 metadata: its items by index (the atom id of an item tag, or the place of
 * the key in the "keys" box for keyed tags), each a list of boxes, its "data" boxes among them.
 */
public final class ItemListBox extends BaseBox {
    /** The boxes of each item, by index. */
    public final Map items;

    public ItemListBox(Map items) {
        super(BoxHeader.create(0L, "ilst"));
        this.items = items;
    }

    /** Each item as a box of its own: its size, its index as the type, then its boxes. */
    @Override
    public void write(ByteBuffer out) {
        for (Map.Entry entry : (java.util.Set<Map.Entry>) items.entrySet()) {
            int start = out.position();
            out.putInt(0);
            out.putInt((Integer) entry.getKey());
            for (Object box : (List) entry.getValue()) {
                ((BaseBox) box).writeBox(out);
            }
            out.putInt(start, out.position() - start);
        }
    }

    @Override
    public int getSize() {
        int size = 8;
        for (Object boxes : items.values()) {
            size += 8;
            for (Object box : (List) boxes) {
                size += ((BaseBox) box).getSize();
            }
        }
        return size;
    }
}
