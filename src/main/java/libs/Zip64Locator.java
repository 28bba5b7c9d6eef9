package libs;

/**
 * The Zip64 end-of-central-directory locator (signature 0x07064B50): the disk and offset of the
 * Zip64 end record, and the number of disks.
 */
public final class Zip64Locator {
    public int disk;
    public long offset;
    public int totalDisks;
}
