package libs;

/**
 * A node of a {@link SentinelList}: its value, and the nodes before and after it (the list's
 * header node links the last and the first).
 */
public final class SentinelNode {
    /** The element. */
    public Object primary;
    /** The node before. */
    public SentinelNode secondary;
    /** The node after. */
    public SentinelNode tertiary;
    public final byte kind;

    public SentinelNode(Object value, SentinelNode previous, SentinelNode next, byte kind) {
        this.primary = value;
        this.secondary = previous;
        this.tertiary = next;
        this.kind = kind;
    }
}
