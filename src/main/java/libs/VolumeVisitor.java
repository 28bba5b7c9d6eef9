package libs;

/**
 * Receives what an exFAT root directory holds besides files: the volume label, the root's
 * cluster chain, the upcase table and the cluster allocation bitmap.
 */
public interface VolumeVisitor {
    void setLabel(String label);

    void setRootChain(ExFatClusterChain clusterChain);

    /**
     * The upcase table at firstCluster, size bytes long, with its checksum; it is handed to the
     * context too.
     */
    void readUpcaseTable(VolumeContext volumeContext, long firstCluster, long size, long expectedChecksum);

    void readBitmap(long firstCluster, long size);
}
