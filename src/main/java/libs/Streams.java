package libs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collector;

/**
 * A sequence of items mapped step by step. Unlike a java.util.stream.Stream, map leaves out the
 * items whose mapped value is null, so a mapper can drop an item by answering null.
 */
public final class Streams {
    public final List items;

    private Streams(List items) {
        this.items = items;
    }

    /** The items of the collection, in its order. */
    public static Streams of(Collection items) {
        return new Streams(new ArrayList(items));
    }

    /** Each item mapped through the function; null results are left out. */
    public Streams map(Function function) {
        ArrayList mapped = new ArrayList(this.items.size());
        for (Object item : this.items) {
            Object value = function.apply(item);
            if (value != null) {
                mapped.add(value);
            }
        }
        return new Streams(mapped);
    }

    /** The items gathered by the collector. */
    public Object collect(Collector collector) {
        return this.items.stream().collect(collector);
    }
}
