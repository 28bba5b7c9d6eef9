package libs;

/**
 * Maps positions within one file's or directory's cluster chain to byte offsets on the volume's
 * device.
 */
public final class ClusterChainReader {
    public final ExFatClusterChain chain;
    public final ExFatDevice device;

    public ClusterChainReader(ExFatClusterChain chain) {
        this.chain = chain;
        this.device = new ExFatDevice(chain.fs.cache.source);
    }

    /**
     * The device offset of byte position of the chain. With 4096-byte clusters, position 5000 lies
     * 904 bytes into the chain's second cluster.
     */
    public long toDeviceOffset(long position) {
        long clusterSize = chain.fs.clusterSize();
        long cluster = chain.getClusterAt(position / clusterSize);
        return chain.fs.clusterToOffset(cluster) + position % clusterSize;
    }

    /**
     * True when position lies past the last cluster of the chain.
     */
    public boolean isPastEnd(long position) {
        if (chain.firstCluster == 0) {
            return true;
        }
        long clusterSize = chain.fs.clusterSize();
        long index = position / clusterSize;
        if (chain.contiguous) {
            long count = (chain.size + clusterSize - 1) / clusterSize;
            return chain.size > 0 && index >= count;
        }
        long cluster = chain.firstCluster;
        for (long i = 0; i < index; i++) {
            cluster = chain.getNextCluster(cluster);
            if (ByteArrays.isEndOfChain(cluster)) {
                return true;
            }
        }
        return ByteArrays.isEndOfChain(cluster);
    }
}
