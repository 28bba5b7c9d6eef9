package libs;

/**
 * The standard information attribute (type 0x10) of a file: creation, modification, MFT change
 * and access times (NTFS time, 100 ns units since 1601) and the DOS file attributes.
 */
public final class Type16Node extends BaseNode {
    public Type16Node(NodeContext context, int offset) {
        super(context, offset);
    }

    public long getCreationTime() {
        return this.context.readLong(getValueOffset());
    }

    public long getModificationTime() {
        return this.context.readLong(getValueOffset() + 8);
    }

    public long getMftChangeTime() {
        return this.context.readLong(getValueOffset() + 16);
    }

    public long getAccessTime() {
        return this.context.readLong(getValueOffset() + 24);
    }

    public int getFileAttributes() {
        return this.context.readInt(getValueOffset() + 32);
    }
}
