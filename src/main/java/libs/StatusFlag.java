package libs;

/**
 * Finds an item that carries the status flag bits given (in {@link FileInfo#flags}); the walk
 * stops at the first such item.
 */
public final class StatusFlag extends ItemType {
    /** The flag bits sought. */
    public final byte flag;

    public StatusFlag(byte flag) {
        this.flag = flag;
    }

    @Override
    public boolean isGvType(FileInfo fileInfo) {
        return (fileInfo.flags & flag) != 0;
    }
}
