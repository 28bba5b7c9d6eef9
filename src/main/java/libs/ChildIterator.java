package libs;

import java.util.Iterator;
import java.util.List;

/**
 * Walks the nodes just below a node of a {@link NodeTree}, given as a {@link Dispatcher} of mode
 * 30 (primary the tree, secondary the node): the node's children, or the tree's top-level nodes
 * when the Dispatcher stands for the tree itself (no node).
 */
public final class ChildIterator implements Iterator {
    public final Iterator children;

    public ChildIterator(Dispatcher parent) {
        PropertyNode node = (PropertyNode) parent.secondary;
        List nodes = node != null ? node.children : ((NodeTree) parent.primary).children;
        this.children = nodes.iterator();
    }

    @Override
    public boolean hasNext() {
        return children.hasNext();
    }

    @Override
    public java.lang.Object next() {
        return children.next();
    }
}
