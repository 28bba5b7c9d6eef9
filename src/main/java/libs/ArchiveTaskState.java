package libs;

/**
 * Progress of an archive walk run in the background: bytes done of the total, the error text if
 * it failed, and whether it has finished (set last).
 */
public final class ArchiveTaskState {
    public volatile long processed;
    public volatile long total;
    public volatile String error;
    public volatile boolean finished;
}
