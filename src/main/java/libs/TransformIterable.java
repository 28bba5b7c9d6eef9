package libs;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A lazy view of an iterable: kind 0 keeps the items the function accepts, kind 2 hands out
 * each item mapped through the function, kind 3 hands out the items of the source followed by
 * those of the second iterable given in place of a function. The function may be a
 * {@link ValueMapper}, a {@link Function}, an {@link ObjectFilter} or a {@link Predicate}.
 */
public final class TransformIterable implements Iterable {
    public final Iterable source;
    public final Object function;
    public final byte kind;

    public TransformIterable(Iterable source, Object function, byte kind) {
        this.source = source;
        this.function = function;
        this.kind = kind;
    }

    /** Applies a mapping function of any of the supported kinds. */
    public static Object call(Object function, Object value) {
        if (function instanceof ValueMapper) {
            return ((ValueMapper) function).apply(value);
        }
        if (function instanceof Function) {
            return ((Function) function).apply(value);
        }
        throw new ClassCastException(function.getClass().getName() + " is no mapping function");
    }

    /** Applies a test of any of the supported kinds. */
    public static boolean test(Object predicate, Object value) {
        if (predicate instanceof ObjectFilter) {
            return ((ObjectFilter) predicate).test(value);
        }
        if (predicate instanceof Predicate) {
            return ((Predicate) predicate).test(value);
        }
        if (predicate instanceof Predicate2) {
            return ((Predicate2) predicate).accepts(value);
        }
        return Boolean.TRUE.equals(call(predicate, value));
    }

    @Override
    public Iterator iterator() {
        final Iterator it = this.source.iterator();
        if (this.kind == 3) {
            return new ChainedIterator(it, ((Iterable) this.function).iterator());
        }
        if (this.kind == 2) {
            return new Iterator() {
                @Override
                public boolean hasNext() {
                    return it.hasNext();
                }

                @Override
                public Object next() {
                    return call(TransformIterable.this.function, it.next());
                }
            };
        }
        return new PrefetchIterator() {
            @Override
            public void computeNext() {
                while (it.hasNext()) {
                    Object value = it.next();
                    if (test(TransformIterable.this.function, value)) {
                        this.nextValue = value;
                        this.hasNextValue = true;
                        return;
                    }
                }
                this.hasNextValue = false;
            }
        };
    }
}
