package libs;

import java.util.LinkedHashMap;

/**
 * A master element of a Matroska (EBML) schema: value type 1 and its element id, with the specs
 * of the elements it may hold, by element id in the order they were added. Adding a spec for an
 * id again replaces the earlier one.
 */
public class TaggedMapSet extends IntPair {

    /** The value type of master elements. */
    public static final int TYPE_MASTER = 1;

    /** The child specs by element id. */
    public final LinkedHashMap<Integer, IntPair> children = new LinkedHashMap<>();

    public TaggedMapSet(int id) {
        super(TYPE_MASTER, id);
    }

    /**
     * Adds spec as a child; the same instance is kept, so a master filled later is seen here.
     */
    public final void add(IntPair spec) {
        synchronized (this.children) {
            this.children.put(spec.second, spec);
        }
    }
}
