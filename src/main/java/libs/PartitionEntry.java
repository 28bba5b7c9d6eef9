package libs;

/**
 * One partition of a device: its type byte, first block address and block count, and the byte
 * range it covers (start inclusive, end exclusive).
 */
public final class PartitionEntry {
    public final int partitionType;
    public final long logicalBlockAddress;
    public final long totalBlocks;
    public final long start;
    public final long end;

    public PartitionEntry(int partitionType, long logicalBlockAddress, long totalBlocks, int blockSize) {
        this.partitionType = partitionType;
        this.logicalBlockAddress = logicalBlockAddress;
        this.totalBlocks = totalBlocks;
        this.start = logicalBlockAddress * blockSize;
        this.end = (logicalBlockAddress + totalBlocks) * blockSize;
    }
}
