package libs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

/**
 * The master file table of an NTFS volume: fixed-size records, each read with its update
 * sequence applied. Record 0 ($MFT) lies at the start offset; every other record is found through
 * record 0's $DATA runs, since the table may lie in several pieces (from the start offset on
 * when record 0 has no such runs).
 */
public class RecordTable {
    public final FileSystemContext volume;
    public final SeekableByteChannel device;
    public final long start;
    public final int recordSize;
    public final int sectorSize;
    /** Record 0, whose $DATA runs place the table's records; read on first use. */
    private FileRecord mftRecord;

    public RecordTable(FileSystemContext volume, SeekableByteChannel device, long start, int recordSize, int sectorSize) {
        this.volume = volume;
        this.device = device;
        this.start = start;
        this.recordSize = recordSize;
        this.sectorSize = sectorSize;
    }

    /**
     * The record a file reference points at (its low 48 bits are the record number).
     */
    public FileRecord getRecord(long reference) {
        long number = reference & 0xffffffffffffL;
        byte[] data = new byte[recordSize];
        try {
            AttributeBuffer table = number == 0 ? null : getMftRecord().findAttribute(0x80, true);
            if (table != null && table.record.readFlag(table.start + 8) != 0) {
                new FlaggedNode(table.record, table.start).read(device, volume.bytesPerCluster, number * recordSize, data, 0, recordSize);
            } else {
                synchronized (device) {
                    device.position(start + number * recordSize);
                    ByteBuffer buffer = ByteBuffer.wrap(data);
                    while (buffer.hasRemaining() && device.read(buffer) > 0) {
                        // keep reading until the record is complete
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        applyFixups(data);
        return new FileRecord(volume, number, data);
    }

    /** Record 0 ($MFT), read at the start offset the boot sector gives. */
    private FileRecord getMftRecord() {
        if (mftRecord == null) {
            mftRecord = getRecord(0);
        }
        return mftRecord;
    }

    /**
     * Puts back the last two bytes of each sector, which the update sequence array holds while
     * the sector ends carry the sequence number.
     */
    private void applyFixups(byte[] data) {
        int usaOffset = (data[4] & 0xff) | (data[5] & 0xff) << 8;
        int usaCount = (data[6] & 0xff) | (data[7] & 0xff) << 8;
        for (int i = 1; i < usaCount; i++) {
            int end = i * sectorSize - 2;
            if (end + 1 >= data.length || usaOffset + 2 * i + 1 >= data.length) {
                break;
            }
            data[end] = data[usaOffset + 2 * i];
            data[end + 1] = data[usaOffset + 2 * i + 1];
        }
    }
}
