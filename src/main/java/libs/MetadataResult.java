package libs;

/**
 * The space of a volume: total and free bytes, the used bytes between them, and the block size
 * when known.
 */
public final class MetadataResult {
    public final long total;
    public final long free;
    public final long used;
    /**
     * The size of the volume (its total).
     */
    public final long size;
    public final long blockSize;

    public MetadataResult(long total, long free, long blockSize) {
        this.total = total;
        this.free = free;
        this.used = total - free;
        this.size = total;
        this.blockSize = blockSize;
    }

    public MetadataResult(long total, long free) {
        this(total, free, 0L);
    }
}
