package libs;

/**
 * A task run outside the queue, on the caller's thread, for one quick operation such as
 * creating a folder; {@link TaskHandles#obtain()} makes it ready to run.
 */
public final class TaskHandle extends ArchiveSource {

    /** A task of the operation {@code owner} of the kind {@code type}. */
    public TaskHandle(FileOperation owner, int type) {
        super(owner, type);
    }

    /** Ends the task: what it opened is closed, as {@link ArchiveSource#release()} does. */
    public void finish() {
        release();
    }
}
