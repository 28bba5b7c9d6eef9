package libs;

/**
 * Where a ZIP archive's central directory lies, as its End of Central Directory record tells.
 */
public final class CentralDirectoryInfo {

    /** Size of the central directory in bytes. */
    public long size;
    /** Offset of the central directory from the start of the archive. */
    public long offset;

    public CentralDirectoryInfo(long offset) {
        this.offset = offset;
    }
}
