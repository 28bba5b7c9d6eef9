package libs;

import java.util.List;

/** Mapping lists of document items. */
public final class ItemOps {

    private ItemOps() {
    }

    /** A new list of each item mapped through the function (a ValueMapper or a Function). */
    public static List map(List items, Object function) {
        return ChunkHeader2.map(items, function);
    }

    /** Same as {@link #map(List, Object)}. */
    public static List mapList(List items, Object function) {
        return map(items, function);
    }
}
