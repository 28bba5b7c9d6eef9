package libs;

/**
 * One opened archive of an archive file system: the archive, whether a reader holds it, and
 * whether releasing it closes it (private handles) or only frees it (the shared one).
 */
public final class OpenedArchive {
    /** The opened archive (an InArchiveImpl). */
    public Object archive;
    public boolean inUse;
    public boolean closeOnRelease;
}
