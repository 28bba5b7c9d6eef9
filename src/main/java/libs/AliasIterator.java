package libs;

import java.util.Iterator;

public final class AliasIterator extends BaseIterator {
    public final Tree tree;
    public int index;
    public final java.lang.String prefix;
    public final Iterator iterator;

    public AliasIterator(Tree tree2, MetaNode defaultNode, java.lang.String str) {
        super((byte) 0);
        index = 0;
        tree = tree2;
        prefix = buildPrefix(defaultNode, str, 1);
        iterator = defaultNode.children();
    }

    @Override
    public final boolean hasNext() {
        // An entry built earlier but not yet taken keeps hasNext true without advancing.
        if (pending != null) {
            return true;
        }
        while (iterator.hasNext()) {
            MetaNode node = (MetaNode) iterator.next();
            // The index counts every child read, skipped leaves included, so it follows child
            // order.
            index++;
            java.lang.String str = null;
            // Nodes flagged Integer.MIN_VALUE (schema nodes) or without a parent get no prefix, and flagged ones
            // also get no name.
            java.lang.String str2 = (node.info().hasFlag(Integer.MIN_VALUE) || node.parent == null) ? null : buildPrefix(node, this.prefix, this.index);
            // leaves are skipped while option flag 512 is set
            if (((NodeFlags) tree.optionSet).hasFlag(512) && node.isLeaf()) {
                // Each skipped leaf adds one nested call.
                return hasNext();
            }
            if (!node.info().hasFlag(Integer.MIN_VALUE)) {
                str = node.name;
            }
            this.pending = new NodeProperty(node, str2, str);
            return true;
        }
        return false;
    }

    /**
     * The path of node below the path of its parent: "[index]" appended for an array item
     * (index counts from 1), "/" and the name for any other node; the segment alone under an
     * empty parent path.
     */
    private static java.lang.String buildPrefix(MetaNode node, java.lang.String parentPath, int index) {
        boolean item = node.parent != null && node.parent.flags().hasFlag(NodeFlags.ARRAY);
        java.lang.String segment = item ? "[" + index + "]" : node.name;
        if (parentPath == null || parentPath.length() == 0) {
            return segment;
        }
        return parentPath + (item ? "" : "/") + segment;
    }
}
