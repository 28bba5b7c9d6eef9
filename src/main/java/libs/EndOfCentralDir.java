package libs;

/**
 * The end-of-central-directory record of a ZIP file (signature 0x06054B50): where the central
 * directory lies, how many entries it has, and the archive's comment.
 */
public final class EndOfCentralDir {
    public int signature;
    /** The number of this disk, and of the disk where the central directory starts. */
    public int diskNumber;
    public int centralDirDisk;
    /** Entries on this disk, and in all. */
    public int entriesOnDisk;
    public int totalEntries;
    /** The size of the central directory in bytes, and its offset from the start of the file. */
    public long centralDirSize;
    public long centralDirOffset;
    /** The archive comment's bytes, or null. */
    public byte[] comment;
}
