package libs;

/**
 * One property a metadata tree walk yields: the node, its path in the tree and its name.
 */
public final class NodeProperty {
    public final MetaNode node;
    /** The path of the node, or null for a schema node or the root. */
    public final String path;
    /** The node's name, or null for a schema node. */
    public final String name;

    public NodeProperty(MetaNode node, String path, String name) {
        this.node = node;
        this.path = path;
        this.name = name;
    }
}
