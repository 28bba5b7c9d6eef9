package libs;

/**
 * Removes the contents of a folder before the folder itself: each item met in the walk is
 * removed by the operation with the task's removal mode. A cancelled task stops the walk.
 */
public final class PathVisitor extends ItemType {
    public final Call operation;
    public final ArchiveSource source;
    public final int mode;
    public final byte kind;

    public PathVisitor(Call operation, ArchiveSource source, int mode, byte kind) {
        this.operation = operation;
        this.source = source;
        this.mode = mode;
        this.kind = kind;
    }

    @Override
    public boolean isGvType(FileInfo file) {
        operation.removeItem(file, source, mode);
        return source.isCancelled();
    }
}
