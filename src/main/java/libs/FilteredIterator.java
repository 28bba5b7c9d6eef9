package libs;

import java.util.Iterator;

/** Hands out the items of an iterator that a test (predicate, filter or Boolean-valued mapper) accepts. */
public final class FilteredIterator extends PrefetchIterator {
    public final Iterator source;
    public final Object test;

    public FilteredIterator(Iterator source, Object test) {
        this.source = source;
        this.test = test;
    }

    @Override
    public void computeNext() {
        while (this.source.hasNext()) {
            Object item = this.source.next();
            if (TransformIterable.test(this.test, item)) {
                this.nextValue = item;
                this.hasNextValue = true;
                return;
            }
        }
        this.hasNextValue = false;
    }
}
