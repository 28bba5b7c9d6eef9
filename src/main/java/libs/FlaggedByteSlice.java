package libs;

/** A non-resident attribute list (type 0x20): its entries lie in the clusters of its data runs. */
public final class FlaggedByteSlice extends FlaggedNode {
    public FlaggedByteSlice(NodeContext context, int offset) {
        super(context, offset);
    }
}
