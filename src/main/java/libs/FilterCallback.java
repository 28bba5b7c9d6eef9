package libs;

import java.util.List;

/**
 * Nodes laid inside one step of an HTML path (kind 14): asked for its nodes, it makes the inner
 * nodes and wraps them in the step's element.
 */
public final class FilterCallback extends ValueNode {
    public final Object first;
    public final Object second;
    public final byte kind;

    public FilterCallback(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public List getSecond() {
        return ((EmWrapper) this.first).wrap(((ValueNode) this.second).getSecond());
    }
}
