package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The lock that USB and memory file system structures are changed under, one for all volumes,
 * and the choice of file system for a partition.
 */
public final class FsLock {
    public static final Object LOCK = new Object();
    public static final Object lock = LOCK;

    /**
     * The file system on a partition, from its first block: exFAT, or FAT12/16/32 or NTFS read
     * through the partition itself; any other is reported as an unsupported format.
     */
    public static PartitionFileSystem detect(PartitionEntry partition, DiskPartition diskPartition, ByteBuffer firstBlock)
            throws IOException {
        if (ExFatFileSystem.isExFat(firstBlock)) {
            BlockDevice device = diskPartition.source.blockDevice.view(partition.start);
            return new ExFatFileSystem(device, firstBlock);
        }
        if (FatFileSystem.isFat(firstBlock)) {
            return new FatFileSystem(diskPartition, FatFileSystem.isFat32(firstBlock));
        }
        if (NtfsFileSystem.isNtfs(firstBlock)) {
            return new NtfsFileSystem(diskPartition, partition.end - partition.start, firstBlock);
        }
        throw new BadFormatException("unsupported file system (partition type " + partition.partitionType + ")");
    }
}
