package libs;

/**
 * One item of an opened archive as the archive file system lists it.
 */
public final class EntryInfo {
    /** The item's index in the archive. */
    public int index;
    /** The item's path inside the archive, normalized. */
    public String path;
    /** The target of a symbolic link, or null. */
    public String linkTarget;
    public boolean isDirectory;
    public long modified;
    public boolean encrypted;
    public long size;
}
