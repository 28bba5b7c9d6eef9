/*
 * Tracks cluster allocation with one bit per cluster, counting from cluster 2, in a bitmap stored
 * across a chain of clusters that starts at startCluster and is followed through a 32-bit
 * next-cluster table. offsetOf turns a bit position into a byte offset by walking that chain, and
 * isFree and setAllocated read or change single bits there through the shared ClusterCache.
 * readChain streams the bitmap to a ClusterAllocator in 8-byte words, and the constructor runs it
 * once from bit 0.
 */
package libs;

public final class ClusterChain {
    public long lastIndex;
    public long lastPosition;
    public final long startCluster;
    /**
     * Cluster reached by the last successful offsetOf walk, with its chain index below; -1 means
     * no walk is cached.
     */
    public long cachedCluster;
    public long cachedIndex;
    public final ClusterCache fat;
    public final ClusterGeometry volume;

    public ClusterChain(long startCluster, ClusterGeometry volume) {
        this.cachedCluster = -1;
        this.cachedIndex = -1;
        this.volume = volume;
        this.fat = volume.cache;
        this.startCluster = startCluster;
        // Cluster numbers start at 2, so the count is the volume length less two.
        this.clusterCount = volume.length - 2;

        this.lastIndex = -1;
        this.lastPosition = -1;

        if (-1 < 0) {
            this.lastIndex = 0;
            readChain(new ClusterAllocator(this, (byte) 0), 0);
        }
    }

    public final long offsetOf(long position) {
        ClusterGeometry volume = this.volume;
        long clusterSize = volume.clusterSize();
        // Position is a bit index. With 4096-byte clusters each cluster holds 32768 bits, so bit
        // 40000 gives bucket 1 and byte 5000 % 4096 = 904 within it.
        long bucket = position / (clusterSize * 8);
        long offset = position / 8 % clusterSize;

        long walkIndex;
        long cluster;
        // The cached walk is reused only for the same or a later bucket; an earlier bucket
        // restarts from the chain head.
        if (this.cachedIndex != -1 && bucket >= this.cachedIndex) {
            walkIndex = this.cachedIndex;
            cluster = this.cachedCluster;
        } else {
            walkIndex = 0;
            cluster = this.startCluster;
        }

        while (walkIndex < bucket) {
            cluster = nextCluster(cluster);
            // A chain shorter than the bucket is logged and yields offset 0, and the cache is left
            // as it was.
            if (ByteArrays.isEndOfChain(cluster)) {
                Logger2.log("invalid bitmap cluster");
                return 0;
            }
            walkIndex++;
        }

        this.cachedCluster = cluster;
        this.cachedIndex = bucket;
        return volume.clusterToOffset(cluster) + offset;
    }

    public final boolean isFree(long cluster) {
        // Clusters below 2 have no bit and are reported as not free.
        if (cluster >= 2) {
            this.volume.validateCluster(cluster);
            long index = cluster - 2;
            long offset = offsetOf(index);
            int value = this.fat.readByte(offset);
            // Bit index % 8 of the byte holds the state, and a clear bit means free; for example,
            // cluster 10 is bit 0 of byte 1.
            return (value & (1 << (int) (index % 8))) == 0;
        }
        return false;
    }

    public final long clusterCount;

    /**
     * Here startCluster is the first bit index to report, not a cluster number. destination is the
     * matching bitmap byte index given to the allocator, which ends the scan by returning false.
     */
    public final void readChain(ClusterAllocator allocator, long startCluster) {
        ClusterGeometry volume = this.volume;
        long clusterSize = volume.clusterSize();
        long clusterBits = clusterSize * 8;

        long relative = startCluster;
        long cluster = this.startCluster;
        
        // Skip the bitmap clusters that lie wholly before the start bit
        while (relative >= clusterBits) {
            cluster = nextCluster(cluster);
            if (ByteArrays.isEndOfChain(cluster)) {
                return;
            }
            relative -= clusterBits;
        }

        long destination = startCluster / 8;
        while (!ByteArrays.isEndOfChain(cluster)) {
            long clusterOffset = volume.clusterToOffset(cluster);
            long offset = relative / 8;

            ClusterCache fat = this.fat;
            while (offset < clusterSize) {
                long nextOffset = offset + 8;
                long value;
                if (nextOffset <= clusterSize) {
                    long absPos = offset + clusterOffset;
                    fat.loadCluster(absPos);
                    int bufferIndex = (int) (absPos - fat.currentOffset);
                    if (bufferIndex + 8 > fat.current.limit()) {
                        Logger2.log(StringUtils2.appendLong(absPos, "Read spans across cluster boundary: "));
                        return;
                    }
                    value = fat.current.getLong(bufferIndex);
                    if (!allocator.allocate(destination, value)) {
                        return;
                    }
                    destination += 8;
                    offset = nextOffset;
                } else {
                    int remaining = (int) (clusterSize - offset);
                    value = 0;
                    for (int i = 0; i < remaining; i++) {
                        int b = fat.readByte(clusterOffset + offset + i);
                        value |= (long) (b & 0xFF) << (i * 8);
                    }
                    // Bytes past the end of the cluster count as set bits
                    for (int j = remaining; j < 8; j++) {
                        value |= (long) 0xFF << (j * 8);
                    }
                    if (!allocator.allocate(destination, value)) {
                        return;
                    }
                    // Advances only by the bytes actually read, so destination stays in step with
                    // the bitmap bytes.
                    long destinationAdvance = remaining;
                    destination += destinationAdvance;
                    offset = clusterSize;
                }
            }
            cluster = nextCluster(cluster);
            relative = 0;
        }
    }

    public final void setAllocated(long cluster, boolean allocated) {
        if (cluster >= 2) {
            this.volume.validateCluster(cluster);
            long index = cluster - 2;
            long offset = offsetOf(index);
            ClusterCache fat = this.fat;
            int value = fat.readByte(offset);
            int bit = 1 << (int) (index % 8);
            if (allocated) {
                fat.writeByte(value | bit, offset);
            } else {
                fat.writeByte(value & ~bit, offset);
            }
        }
    }

    public final long nextCluster(long cluster) {
        ClusterGeometry volume = this.volume;
        // Each table entry is four bytes, found from the table's block offset, which blockShift
        // converts to bytes.
        long fatOffset = cluster * 4 + (volume.tableOffset << volume.blockShift);
        return this.fat.readUInt32(fatOffset);
    }
}
