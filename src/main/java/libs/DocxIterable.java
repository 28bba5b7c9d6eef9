/*
 * Lazily turns a source Iterable into one of four derived sequences, chosen by a kind byte and set
 * up by one untyped argument. Nothing is computed at construction. iterator() casts the argument
 * to the type its kind needs and builds a fresh iterator over the source, so one instance can be
 * iterated more than once.
 */
package libs;

import java.util.Iterator;

public final class DocxIterable implements Iterable {
    public final java.lang.Object arg;
    public final byte kind;
    public final Iterable source;

    public DocxIterable(Iterable iterable, java.lang.Object obj, byte b) {
        this.kind = b;
        this.source = iterable;
        this.arg = obj;
    }

    @Override
    public final Iterator iterator() {
        java.lang.Object obj = this.arg;
        Iterable iterable = this.source;
        // kind 0 filters through an ObjectFilter, 1 filters a List, 2 maps through a ValueMapper, any
        // other value zips source with arg. Each call builds a new iterator.
        switch (this.kind) {
            case 0:
                ObjectFilter objectFilter = (ObjectFilter) obj;
                return new TransformIterable(iterable, objectFilter, (byte) 0).iterator();
            case 1:
                // Kind 1 needs the source itself to be a List, not just an Iterable, or this cast
                // throws ClassCastException.
                java.util.List list = (java.util.List) iterable;
                StreamSourceAdapter sourceAdapter = (StreamSourceAdapter) obj;
                FilteredIterator filteredIterator = new FilteredIterator(list.iterator(), sourceAdapter);
                return filteredIterator;
            case 2:
                ValueMapper valueTransform = (ValueMapper) obj;
                MappingIterator2 MappingIterator2 = new MappingIterator2(iterable.iterator(), valueTransform);
                return MappingIterator2;
            default:
                Iterable iterable2 = (Iterable) obj;
                // Both sides are wrapped as closable sequences before zipping, and the zipped
                // sequence's iterator field is returned directly.
                return ClosableSequence.zip(ClosableSequence.fromIterable(iterable), ClosableSequence.fromIterable(iterable2)).iterator;
        }
    }
}
