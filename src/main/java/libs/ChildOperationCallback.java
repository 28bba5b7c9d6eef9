package libs;

/**
 * Visits the children of a folder being moved child by child: kind 1 moves each child into the
 * target folder through the operation; kind 4 signs each child into the target folder. Both stop
 * the walk once the task is cancelled.
 */
public final class ChildOperationCallback extends ItemType {
    public final FileOperation operation;
    public final String target;
    public final ArchiveSource task;
    public final FileAccessPolicy options;
    public final byte kind;

    public ChildOperationCallback(FileOperation operation, String target, ArchiveSource task, FileAccessPolicy options, byte kind) {
        this.operation = operation;
        this.target = target;
        this.task = task;
        this.options = options;
        this.kind = kind;
    }

    @Override
    public boolean isGvType(FileInfo child) {
        if (task.isCancelled()) {
            return true;
        }
        if (kind == 4) {
            operation.sign(child, target, task);
        } else {
            operation.moveFile(child, target, task, options);
        }
        return false;
    }
}
