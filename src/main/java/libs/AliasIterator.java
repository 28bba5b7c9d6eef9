package libs;

import java.util.Iterator;

public final class AliasIterator extends BaseIterator {
    public final Tree tree;
    public int index;
    public final java.lang.String prefix;
    public final Iterator iterator;

    public AliasIterator(Tree tree2, Node defaultNode, java.lang.String str) {
        super(tree2);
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
            Node node = (Node) iterator.next();
            // The index counts every child read, skipped leaves included, so it follows child
            // order.
            index++;
            java.lang.String str = null;
            // Nodes flagged Integer.MIN_VALUE or without a link get no prefix, and flagged ones
            // also get no name.
            java.lang.String str2 = (node.info().hasFlag(Integer.MIN_VALUE) || node.link == null) ? null : buildPrefix(node, this.prefix, this.index);
            // leaves are skipped while option flag 512 is set
            if (((Options) tree.optionSet).hasFlag(512) && node.isLeaf()) {
                // Each skipped leaf adds one nested call.
                return hasNext();
            }
            if (!node.info().hasFlag(Integer.MIN_VALUE)) {
                str = node.name;
            }
            this.pending = new NodeEntry(node, str2, str);
            return true;
        }
        return false;
    }
}
