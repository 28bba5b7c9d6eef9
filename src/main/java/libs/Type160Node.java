package libs;

/** The index allocation attribute (type 0xA0) of a large directory: its index blocks lie in the data runs. */
public final class Type160Node extends FlaggedNode {
    public Type160Node(NodeContext context, int offset) {
        super(context, offset);
    }
}
