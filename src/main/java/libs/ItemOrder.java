package libs;

import java.util.EnumMap;
import java.util.Map;

/**
 * Where a frame goes when a tag is written: the frames a player shows first (title, artist,
 * album and the like) lead, in this order; the rest have no rank and follow.
 */
public final class ItemOrder {
    private static final ItemKind[] ORDER = {ItemKind.UFID, ItemKind.TIT2, ItemKind.TPE1, ItemKind.TALB,
            ItemKind.TPE2, ItemKind.TRCK, ItemKind.TPOS, ItemKind.TDRC, ItemKind.TCON, ItemKind.TCOM, ItemKind.TPE3,
            ItemKind.TIT1, ItemKind.TIT3, ItemKind.TBPM, ItemKind.TSRC, ItemKind.TSOA, ItemKind.TSOP, ItemKind.TSOT,
            ItemKind.COMM, ItemKind.USLT, ItemKind.TXXX, ItemKind.WXXX, ItemKind.APIC};
    private static final Map<ItemKind, ItemOrder> RANKS = new EnumMap<>(ItemKind.class);

    static {
        for (int i = 0; i < ORDER.length; i++) {
            RANKS.put(ORDER[i], new ItemOrder(ORDER[i], i));
        }
    }

    public final ItemKind kind;
    public final long rank;

    private ItemOrder(ItemKind kind, long rank) {
        this.kind = kind;
        this.rank = rank;
    }

    /** The rank of kind, or null when it has none. */
    public static ItemOrder of(ItemKind kind) {
        return RANKS.get(kind);
    }
}
