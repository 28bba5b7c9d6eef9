package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SeekableByteChannel;

/**
 * An NTFS volume read from a device: its geometry from the boot sector and its master file
 * table.
 */
public class FileSystemContext {
    public final SeekableByteChannel device;
    public final int bytesPerSector;
    public final int bytesPerCluster;
    public final RecordTable recordTable;

    /**
     * Reads the boot sector: bytes per sector (0x0b), sectors per cluster (0x0d), the MFT's first
     * cluster (0x30) and the record size (0x40, clusters, or 2^-n bytes when negative).
     */
    public FileSystemContext(SeekableByteChannel device) throws IOException {
        this.device = device;
        ByteBuffer boot = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        device.position(0);
        while (boot.hasRemaining() && device.read(boot) > 0) {
            // keep reading until the boot sector is complete
        }
        this.bytesPerSector = boot.getShort(0x0b) & 0xffff;
        this.bytesPerCluster = bytesPerSector * (boot.get(0x0d) & 0xff);
        long mftCluster = boot.getLong(0x30);
        int clustersPerRecord = boot.get(0x40);
        int recordSize = clustersPerRecord < 0 ? 1 << -clustersPerRecord : clustersPerRecord * bytesPerCluster;
        this.recordTable = new RecordTable(this, device, mftCluster * bytesPerCluster, recordSize, bytesPerSector);
    }

    public RecordTable getRecordTable() {
        return recordTable;
    }

    /** Same as {@link #getRecordTable()}. */
    public RecordTable getMft() {
        return getRecordTable();
    }

    /**
     * The volume's label: the value of the $VOLUME_NAME attribute (0x60, UTF-16) of the $Volume
     * record (number 3); empty when the volume has none.
     */
    public String getLabel() {
        AttributeBuffer name = recordTable.getRecord(3).findAttribute(0x60);
        if (name == null) {
            return "";
        }
        int length = name.readIntLE(0x10);
        int start = name.start + name.getValueOffset();
        return new String(name.record.data, start, length, java.nio.charset.StandardCharsets.UTF_16LE);
    }
}
