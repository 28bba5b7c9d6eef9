package libs;

import java.util.ArrayList;
import java.util.List;

/** Gathers items into a new list: {@link #supplier} makes the list, {@link #accumulator} adds to it. */
public final class ListCollector {
    public final ObjectSupplier supplier;
    public final ObjectBiConsumer accumulator;

    public ListCollector(ObjectSupplier supplier, ObjectBiConsumer accumulator) {
        this.supplier = supplier;
        this.accumulator = accumulator;
    }

    /** A collector that adds each item to a new {@link ArrayList}. */
    public static ListCollector toListCollector() {
        return new ListCollector(ArrayList::new, (list, item) -> ((List) list).add(item));
    }
}
