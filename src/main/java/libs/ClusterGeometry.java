package libs;

/**
 * Geometry descriptor for a cluster-based volume. Holds the offsets and
 * size parameters shared by the cluster table and data regions.
 */
public final class ClusterGeometry {

	public byte flags;
	public byte blockShift;
	public byte clusterShift;
	public byte sizeShift;
	public long rootOffset;
	public long tableOffset;
	public long dataOffset;
	public long count;
	public long length;

	public ClusterCache cache;

	/** Converts a cluster number (clusters start at 2) to an absolute byte offset. */
	public final long clusterToOffset(long cluster) {
		ByteArrays.validate(cluster);
		// Clusters are numbered from 2, and dataOffset is counted in blocks. With dataOffset 100,
		// clusterShift 3, blockShift 9 and cluster 5, the result is (100 + 24) << 9 = 63488.
		return (dataOffset + ((cluster - 2) << clusterShift)) << blockShift;
	}

	/** Returns the byte offset of the table entry for the given cluster. */
	public final long tableEntryOffset(long cluster) {
		// Each table entry is 4 bytes, and tableOffset is counted in blocks.
		return cluster * 4 + (tableOffset << blockShift);
	}

	/** Returns the cluster size in bytes. */
	public final int clusterSize() {
		// With blockShift 9 and clusterShift 3, this gives 4096.
		return 1 << blockShift << clusterShift;
	}

	public final long clusterOffset(long cluster) {
		return clusterToOffset(cluster);
	}

	public final long fatIndex(long cluster) {
		return tableEntryOffset(cluster);
	}

	/**
	 * Throws IllegalArgumentException unless cluster is a valid cluster number (see
	 * {@link ByteArrays#validate(long)}) that this volume has: clusters are numbered from 2, so
	 * the last one is count + 1.
	 */
	public final void validateCluster(long cluster) {
		ByteArrays.validate(cluster);
		if (cluster > count + 1) {
			throw new IllegalArgumentException("cluster " + cluster + " exceeds cluster count " + count);
		}
	}
}
