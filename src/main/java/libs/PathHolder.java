package libs;

/**
 * Carries a path back from a callback: the name chosen for a file that already exists, or the
 * path an operation settled on.
 */
public final class PathHolder {
    /** The chosen path, or null while none is chosen. */
    public String path;
    /** The file already at the target, when the conflict was resolved onto it. */
    public FileInfo existing;
    /** Of an entry passed on from a parcel's list: the entry. */
    public ParcelEntry entry;
}
