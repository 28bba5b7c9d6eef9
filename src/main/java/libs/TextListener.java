package libs;

/**
 * The Zip64 end-of-central-directory record (signature 0x06064B50): the 64-bit entry counts,
 * size and offset of the central directory.
 */
public final class TextListener {
    public int signature;
    /** The size of the rest of the record. */
    public long recordSize;
    public int versionMadeBy;
    public int versionNeeded;
    public int diskNumber;
    public int centralDirDisk;
    public long entriesOnDisk;
    public long totalEntries;
    public long centralDirSize;
    public long centralDirOffset;
}
