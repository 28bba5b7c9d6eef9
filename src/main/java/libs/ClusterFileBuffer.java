/*
 * Reads and writes file bytes that live in an exFAT cluster chain, turning a byte offset into a
 * cluster index and a remainder within that cluster. Both operations hold the shared FsLock.lock
 * for the whole call and walk the chain with getNextCluster. They narrow the buffer's limit so
 * that each device access moves exactly one slice. Reads never move past the chain size. Writes
 * first grow the chain, then merge physically consecutive clusters into larger device writes.
 */
package libs;

import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ClusterFileBuffer extends FsNode {
    @Override
    public final void read(ByteBuffer dst, long sourceOffset) throws IOException {
        synchronized (FsLock.lock) {
            int count = dst.remaining();
            // An empty destination returns at once, without a bounds check or any device access.
            if (count != 0) {
                ExFatClusterChain clusterChain = this.chain;
                if (((long) count) + sourceOffset <= clusterChain.size) {
                    int clusterSize = clusterChain.owner.geometry.clusterSize();
                    long lClusterSize = (long) clusterSize;
                    // Worked example with clusterSize 4096 and sourceOffset 10000: index is 2 and
                    // remainder is 1808. The first partial read is then min(count, 2288) bytes,
                    // taken from the third cluster of the chain.
                    long index = sourceOffset / lClusterSize;
                    long relCluster = clusterChain.getClusterAt(index);
                    int remainder = (int) (sourceOffset % lClusterSize);
                    int remaining = count;
                    if (remainder != 0) {
                        int l = Math.min(count, clusterSize - remainder);
                        ClusterCache cc = clusterChain.owner.geometry.cache;
                        long off = clusterChain.owner.geometry.clusterToOffset(relCluster) + ((long) remainder);
                        int oldLimit = dst.limit();
                        ((Buffer) dst).limit(dst.position() + l);
                        cc.source.readAt(dst, off);
                        ((Buffer) dst).limit(oldLimit);
                        remaining = count - l;
                        relCluster = clusterChain.getNextCluster(relCluster);
                        // Reaching an end-of-chain marker while bytes are still owed means the
                        // chain is shorter than its recorded size.
                        if (remaining != 0 && ByteArrays.isEndOfChain(relCluster)) {
                            throw new IOException("invalid cluster");
                        }
                    }
                    // After the first aligned step, each pass reads at most one whole cluster, and
                    // only the last pass may be shorter.
                    while (remaining > 0) {
                        int l2 = Math.min(clusterSize, remaining);
                        ((Buffer) dst).limit(dst.position() + l2);
                        ClusterCache cc2 = clusterChain.owner.geometry.cache;
                        long off2 = clusterChain.owner.geometry.clusterToOffset(relCluster);
                        cc2.source.readAt(dst, off2);
                        remaining -= l2;
                        relCluster = clusterChain.getNextCluster(relCluster);
                        if (remaining != 0 && ByteArrays.isEndOfChain(relCluster)) {
                            throw new IOException("invalid cluster");
                        }
                    }
                    return;
                }
                // A read extending past chain.size is rejected before any bytes are copied.
                throw new EOFException();
            }
        }
    }

    @Override
    public final boolean isReadOnly() {
        // Always reports that the buffer is writable.
        return false;
    }

    public ClusterFileBuffer(FatVolume fileSystem, ExFatClusterChain chain, FolderNode parent, java.lang.String name) {
        super(fileSystem, chain, parent, name);
    }

    @Override
    public final void write(long sourceOffset, ByteBuffer srcBuf, long fileSizeHint, int maxClusterWriteSize) throws IOException {
        synchronized (FsLock.lock) {
            int count = srcBuf.remaining();
            if (count != 0) {
                long minChainSize = sourceOffset + ((long) count);
                long chainSize = this.chain.size;
                // The chain only grows here: it is set to the hint if larger and covering this
                // write, else to the end of this write.
                if (fileSizeHint > chainSize && fileSizeHint >= minChainSize) {
                    setSize(fileSizeHint);
                } else if (minChainSize > chainSize) {
                    setSize(minChainSize);
                }
                ClusterCache cc = this.chain.owner.geometry.cache;
                long lClusterSize = (long) this.chain.owner.geometry.clusterSize();
                long index = sourceOffset / lClusterSize;
                long relCluster = this.chain.getClusterAt(index);
                int remaining = count;
                long off = sourceOffset;
                while (remaining > 0) {
                    long remainder = off % lClusterSize;
                    // regionSize counts the clusters in the current run. An unaligned offset keeps
                    // it at 1, so the write only finishes the current cluster.
                    int regionSize = 1;
                    if (remainder == 0) {
                        // Grow the region over consecutive clusters, up to the write size limit
                        long relCluster2 = relCluster;
                        while (true) {
                            long lClusterSize2 = lClusterSize;
                            // The run is extended only while the remaining bytes cover at least
                            // one more whole cluster.
                            if (((long) remaining) < ((long) (regionSize + 1)) * lClusterSize2) {
                                break;
                            }
                            long relCluster3 = this.chain.getNextCluster(relCluster2);
                            // The run stops at the end of the chain, or when the next cluster is
                            // not physically adjacent to the previous one.
                            if (ByteArrays.isEndOfChain(relCluster3) || relCluster3 != 1 + relCluster2) {
                                break;
                            } else if (((long) (regionSize + 1)) * lClusterSize2 >= ((long) maxClusterWriteSize)) {
                                regionSize++;
                                break;
                            } else {
                                regionSize++;
                                relCluster2 = relCluster3;
                                lClusterSize = lClusterSize2;
                            }
                        }
                    }
                    // The byte count is the run length minus the offset already used within the
                    // first cluster, capped by the bytes left to write.
                    int regionSize2 = Math.min((int) ((((long) regionSize) * lClusterSize) - remainder), remaining);
                    long off2 = this.chain.owner.geometry.clusterToOffset(relCluster) + remainder;
                    int oldLimit = srcBuf.limit();
                    ((Buffer) srcBuf).limit(srcBuf.position() + regionSize2);
                    // The cache receives the limited buffer and the absolute device offset of this
                    // slice.
                    cc.evictCluster(srcBuf, off2);
                    ((Buffer) srcBuf).limit(oldLimit);
                    remaining -= regionSize2;
                    off += (long) regionSize2;
                    if (remaining > 0) {
                        // Because the run is contiguous, relCluster + regionSize - 1 is its last
                        // cluster, and the next cluster in the chain follows from there.
                        relCluster = this.chain.getNextCluster(relCluster + ((long) (regionSize - 1)));
                        if (ByteArrays.isEndOfChain(relCluster)) {
                            throw new IOException("Cluster is invalid!");
                        }
                    }
                }
            }
        }
    }
}
