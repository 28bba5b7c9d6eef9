package libs;

/**
 * The end-of-central-directory record of a ZIP file (signature 0x06054B50) as read: this disk's
 * number, the disk and the size and offset of the central directory, the entry count and the
 * archive's comment.
 */
public final class EndRecord {
    public int signature;
    public int diskNumber;
    public int cdDisk;
    public int totalEntries;
    public int cdSize;
    public long cdOffset;
    /** The comment's bytes, or null. */
    public byte[] comment;
}
