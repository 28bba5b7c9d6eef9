/*
 * Chooses how to iterate the wrapped iterable from the type byte. Type 0 flattens it, and any
 * other type maps each element through a DocxElement InstanceFilter.
 */
package libs;

import java.util.Iterator;

public final class TypedIterable implements Iterable {
    public final byte type;
    public final Iterable value;

    public TypedIterable(Iterable iterable, byte b) {
        this.type = b;
        this.value = iterable;
    }

    @Override
    public final Iterator iterator() {
        switch (this.type) {
            case 0:
                // Casts the wrapped value, so type 0 needs a TransformIterable or this throws
                // ClassCastException.
                return new FlatteningIterator(ClosableSequence.fromIterable((TransformIterable) this.value).iterator, new TaggedFunction((byte) 9));
            default:
                return ClosableSequence.fromIterable(this.value).map(new InstanceFilter(DocxElement.class, (byte) 23)).iterator;
        }
    }
}
