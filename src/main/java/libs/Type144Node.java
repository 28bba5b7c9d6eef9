package libs;

/**
 * The index root attribute (type 0x90) of a directory: the type of attribute indexed, the
 * collation rule, the size of an index block, and the first index node, whose entries start at
 * the offset given 16 bytes into the value.
 */
public final class Type144Node extends BaseNode {
    public Type144Node(NodeContext context, int offset) {
        super(context, offset);
    }

    public int getIndexedType() {
        return this.context.readInt(getValueOffset());
    }

    public int getCollationRule() {
        return this.context.readInt(getValueOffset() + 4);
    }

    public int getIndexBlockSize() {
        return this.context.readInt(getValueOffset() + 8);
    }

    /** Where the first index entry lies in the record. */
    public int getFirstEntryOffset() {
        int nodeHeader = getValueOffset() + 16;
        return nodeHeader + this.context.readInt(nodeHeader);
    }

    /** Whether the index has entries in index blocks beyond the root. */
    public boolean hasChildren() {
        return (this.context.readInt(getValueOffset() + 16 + 12) & 1) != 0;
    }
}
