package libs;

/**
 * A parsed metadata (XMP) tree: the root's children are the schema nodes, one per namespace,
 * and theirs the properties.
 */
public final class MetaTree {

    public final MetaNode root = new MetaNode(null, null, null, null);
}
