/*
 * A value tagged as a SET that holds an item set and a byte payload. getValue and iterator hand
 * out fresh copies of items, so changes made through them never reach this set.
 */
package libs;

import java.util.HashSet;
import java.util.Iterator;

public final class ByteTaggedSet extends Asn1TypedValue implements Iterable {
    public final HashSet items;
    public byte[] payload;

    public ByteTaggedSet(HashSet h, byte[] p)
    {
        super(Asn1TagType.SET);
        items = h;
        payload = p;
    }

    @Override
    public final java.lang.Object getValue()
    {
        return new HashSet<>(items);
    }

    @Override
    public final Iterator iterator()
    {
        return new HashSet<>(this.items).iterator();
    }
}
