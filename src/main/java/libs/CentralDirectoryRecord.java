package libs;

import java.nio.ByteBuffer;

/**
 * A ZIP archive's central directory bounds together with its End of Central Directory record.
 */
public final class CentralDirectoryRecord {

    public final long centralDirectoryOffset;
    public final long centralDirectorySize;
    public final long eocdOffset;
    /** The End of Central Directory record, little-endian. */
    public final ByteBuffer eocd;

    public CentralDirectoryRecord(long centralDirectoryOffset, long centralDirectorySize, long eocdOffset, ByteBuffer eocd) {
        this.centralDirectoryOffset = centralDirectoryOffset;
        this.centralDirectorySize = centralDirectorySize;
        this.eocdOffset = eocdOffset;
        this.eocd = eocd;
    }
}
