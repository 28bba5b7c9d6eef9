/*
 * Maps an iterator lazily: hasNext delegates directly, and each next pulls one element and returns
 * the mapper's result for it.
 */
package libs;

import java.util.Iterator;

public final class MappingIterator2 implements Iterator {
    public final Iterator iterator;
    public final ValueMapper mapper;

    public MappingIterator2(Iterator iter, ValueMapper mapper) {
        this.iterator = iter;
        this.mapper = mapper;
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public java.lang.Object next() {
        java.lang.Object next = this.iterator.next();
        return this.mapper.apply(next);
    }
}
