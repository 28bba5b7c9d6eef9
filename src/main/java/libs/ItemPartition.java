/*
 * Bundles two lists and an Iterable in final fields, built either by mapping an input sequence
 * once and deriving all three parts from that mapped list, or from fixed single-element and empty
 * lists.
 */
package libs;

import java.util.Collections;

public final class ItemPartition {
    /**
     * Shared instance whose three parts are the same immutable empty list.
     */
    public static final ItemPartition EMPTY;

    static {
        java.util.List empty = Collections.EMPTY_LIST;
        EMPTY = new ItemPartition(empty, empty, empty);
    }

    public final java.util.List firstList;
    public final java.util.List secondList;
    public final Iterable combined;

    public ItemPartition(java.util.List firstList, java.util.List secondList, Iterable combined) {
        this.firstList = firstList;
        this.secondList = secondList;
        this.combined = combined;
    }

    public static ItemPartition partition(Iterable items, ValueMapper mapper) {
        // The mapper is applied only here; both filters and the combined view are built from this
        // one mapped list rather than from the raw items.
        java.util.List list = ChunkHeader2.map(items, mapper);

        java.util.List h = ChunkHeader2.filter(list, new ErrorLog((byte) 18));
        java.util.List v = ChunkHeader2.filter(list, new ErrorLog((byte) 19));
        Iterable combined = new TypedIterable(new TransformIterable(list, new ErrorLog((byte) 20), (byte) 2), (byte) 0);

        return new ItemPartition(h, v, combined);
    }

    public static ItemPartition single(ItemListSource item) {
        java.util.List list = Collections.singletonList(item);
        java.util.List empty = Collections.EMPTY_LIST;
        // The single item fills the first part, and the other two are empty.
        return new ItemPartition(list, empty, empty);
    }

    /**
     * Unlike partition, the third part holds only the given name, not the items, and the second
     * part is empty.
     */
    public static ItemPartition withNames(java.lang.String name, java.util.List items) {
        java.util.List names = Collections.singletonList(name);
        return new ItemPartition(items, Collections.EMPTY_LIST, names);
    }
}
