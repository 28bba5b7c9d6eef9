package libs;

import java.util.ArrayList;
import java.util.Map;

/**
 * A node of a {@link NodeTree}: int properties by key, and the nodes below it.
 */
public final class PropertyNode {
    /** The node's properties by key. */
    public final Map<Integer, Integer> properties;
    /** The nodes below this one, in order. */
    public final ArrayList<PropertyNode> children = new ArrayList<>();

    public PropertyNode(Map<Integer, Integer> properties) {
        this.properties = properties;
    }

    /** The property with the key, or 0 when the node has none. */
    public int getInt(int key) {
        Integer value = properties.get(key);
        return value == null ? 0 : value;
    }
}
