package libs;

import java.nio.ByteBuffer;

/**
 * Where the parts of a ZIP file lie: the central directory (offset, size, entry count) and the
 * end-of-central-directory record (offset and its bytes).
 */
public final class ZipSections {
    public final long centralDirOffset;
    public final long centralDirSize;
    public final int centralDirRecordCount;
    public final long endRecordOffset;
    public final ByteBuffer endRecord;

    public ZipSections(long centralDirOffset, long centralDirSize, int centralDirRecordCount, long endRecordOffset,
            ByteBuffer endRecord) {
        this.centralDirOffset = centralDirOffset;
        this.centralDirSize = centralDirSize;
        this.centralDirRecordCount = centralDirRecordCount;
        this.endRecordOffset = endRecordOffset;
        this.endRecord = endRecord;
    }
}
