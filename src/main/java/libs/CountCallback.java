package libs;

/**
 * Visits the children of a folder while its size is counted: each child is added to the
 * tracker as {@link BufferHelper#countEntry} adds it (folders walked in turn), and the walk stops
 * once the job counting reports active.
 */
public final class CountCallback extends ItemType {
    public final ArchiveSource node;
    public final ArchiveOptions fs;
    public final CountTracker tracker;

    public CountCallback(ArchiveSource node, ArchiveOptions fs, CountTracker tracker) {
        this.node = node;
        this.fs = fs;
        this.tracker = tracker;
    }

    @Override
    public boolean isGvType(FileInfo entry) {
        BufferHelper.countEntry(this.fs, entry, true, this.node, this.tracker);
        return this.node.isActive();
    }
}
