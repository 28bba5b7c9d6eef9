package libs;

import java.nio.ByteBuffer;

/**
 * Cluster chain of one file or directory. A contiguous chain is firstCluster..firstCluster+n-1
 * with no table links; otherwise each cluster links to the next through the table. lastCluster and
 * cachedPos/cachedIndex are caches, with -1 meaning unknown.
 */
public final class ExFatClusterChain {
    public long cachedIndex = -1;
    public long cachedPos = -1;
    public final ClusterCache allocator;
    public boolean contiguous;
    public final DirEntrySet entryBuffer;
    public final ClusterGeometry fs;
    public long firstCluster;
    public long lastCluster = -1;
    public final FileSystemVolume owner;
    public long size;

    public ExFatClusterChain(FileSystemVolume fsVolume, DirEntrySet directoryEntry) {
        this.owner = fsVolume;
        this.fs = fsVolume.geometry;
        this.allocator = this.fs.cache;
        this.entryBuffer = directoryEntry;
        // With no entry, size and firstCluster stay zero and later setters change only the fields.
        if (directoryEntry != null) {
            // flags at 33, first cluster at 52, data length at 40
            ByteBuffer byteBuffer = directoryEntry.buffer;
            // Bit 0x02 of the flags byte marks the chain contiguous.
            boolean z = (byteBuffer.get(33) & 2) > 0;
            this.contiguous = z;
            this.firstCluster = (long) byteBuffer.getInt(52);
            this.size = byteBuffer.getLong(40);
        }
    }

    /**
     * Scans 32-byte slots for blockCount consecutive slots whose first byte has the top bit clear.
     * The scan stops at a zero byte, the end marker. Returns the slot offset, or 0 when none is
     * found.
     */
    public static long findFreeSlot(DirEntrySet directoryEntry, ExFatClusterChain clusterChain3) {
        int clusterSize = clusterChain3.owner.geometry.clusterSize();
        int blockCount = directoryEntry.blockCount;
        ByteBuffer byteBuffer = directoryEntry.buffer;
        long cluster = clusterChain3.firstCluster;
        ClusterGeometry clusterGeometry = clusterChain3.owner.geometry;
        ClusterCache clusterCache = clusterGeometry.cache;
        long startPos = -1;
        int firstByte = 0;
        long freeStart = 0;
        int currentRun = 0;
        while (!ByteArrays.isEndOfChain(cluster)) {
            long clusterStart = clusterGeometry.clusterToOffset(cluster);
            for (int off = 0; off < clusterSize; off += 32) {
                long pos = clusterStart + off;
                firstByte = clusterCache.readByte(pos);
                if (firstByte == 0) {
                    // end marker: use the pending run or this slot
                    freeStart = startPos != -1 ? startPos : pos;
                    break;
                }
                // Top bit set means the slot is in use, which breaks the current run.
                if ((firstByte & 0x80) != 0) {
                    startPos = -1;
                    currentRun = 0;
                    continue;
                }
                if (startPos == -1) {
                    startPos = pos;
                }
                if (++currentRun >= blockCount) {
                    freeStart = startPos;
                    break;
                }
            }
            // freeStart 0 stands for not found, so scanning continues in the next cluster.
            if (freeStart != 0) {
                break;
            }
            cluster = clusterChain3.getNextCluster(cluster);
        }
        if (freeStart != 0) {
            directoryEntry.offset = freeStart;
            // Past the end marker the entry set grows the directory. If it crosses a cluster
            // boundary, one cluster is appended. Example: with 4096-byte clusters, 96 bytes
            // remaining and an offset of 4064 into the cluster, (4064+96)%4096 = 64 < 96, so a
            // cluster is added.
            if (firstByte == 0) {
                byteBuffer.limit(byteBuffer.limit() + 32);
                directoryEntry.valid = true;
                long csize = clusterSize;
                if ((((long) byteBuffer.remaining()) + freeStart) % csize < ((long) byteBuffer.remaining())) {
                    clusterChain3.allocate();
                    clusterChain3.setSize(clusterChain3.size + csize);
                }
            }
            return freeStart;
        }
        ErrorLog.truncated("No space left in directory and end marker not found");
        return 0;
    }

    /**
     * Appends chain.lastPosition as a new cluster. An adjacent cluster keeps a contiguous chain
     * table-free. Any other cluster turns the chain into a linked one.
     */
    public final void allocate() {
        long last = getLastCluster();
        ClusterChain chain = this.owner.chain;
        long cluster = chain.lastPosition;
        chain.setAllocated(cluster, true);
        // Bitmap indices start at cluster 2, hence cluster - 2.
        chain.readChain(new ClusterAllocator(chain, (byte) 1), cluster - 2);
        chain.lastIndex++;
        // The first cluster of an empty chain starts a contiguous run.
        if (this.firstCluster == 0) {
            this.firstCluster = cluster;
            this.entryBuffer.updateTimestamp(this.fs.clusterSize(), cluster);
            setContiguous(true);
        } else if (!(this.contiguous && last + 1 == cluster)) {
            ClusterCache cache = this.fs.cache;
            if (this.contiguous) {
                // the run is no longer contiguous: write out its links in the table
                long c = this.firstCluster;
                // Writes c -> c+1 for every cluster before last. The link from last is written
                // below.
                while (c < last) {
                    long offset = this.fs.tableEntryOffset(c);
                    c += 1;
                    cache.writeUInt32(offset, c);
                }
                setContiguous(false);
            }
            cache.writeUInt32(this.fs.tableEntryOffset(last), cluster);
            // The new cluster becomes the end of the chain.
            cache.writeUInt32(this.fs.tableEntryOffset(cluster), 4294967295L);
        }
        this.lastCluster = cluster;
        // Lookups cached before the layout changed are dropped.
        this.cachedPos = -1;
        this.cachedIndex = -1;
    }

    /**
     * Places a new entry in this directory. When z is set, one cluster is also allocated for it
     * and given a zero-filled buffer. The returned chain wraps the new entry.
     */
    public final ExFatClusterChain createEntry(String str, boolean z) {
        ClusterCache clusterCache = this.fs.cache;
        FileSystemVolume fsVolume = this.owner;
        DirEntrySet entry = new DirEntrySet(str, fsVolume.flags, z);
        int clusterSize = this.fs.clusterSize();
        entry.offset = findFreeSlot(entry, this);
        if (z) {
            ClusterChain chain = fsVolume.chain;
            long cluster = chain.lastPosition;
            chain.setAllocated(cluster, true);
            chain.readChain(new ClusterAllocator(chain, (byte) 1), cluster - 2);
            chain.lastIndex++;
            entry.updateTimestamp(clusterSize, cluster);
            ByteBuffer bb = ByteBuffer.allocate(clusterSize);
            bb.rewind();
            clusterCache.evictCluster(bb, this.fs.clusterToOffset(cluster));
        }
        entry.flushIfDirty(this);
        // Flushes this directory's own entry and the cluster cache after the new entry is written.
        detach(null);
        return new ExFatClusterChain(fsVolume, entry);
    }

    public final ExFatClusterChain addEntry(String name, boolean directory) { return createEntry(name, directory); }

    /**
     * A null argument flushes the entry against this chain.
     */
    public final void detach(ExFatClusterChain chain3) {
        if (this.entryBuffer != null) {
            DirEntrySet directoryEntry = this.entryBuffer;
            if (chain3 == null) {
                chain3 = this;
            }
            directoryEntry.flushIfDirty(chain3);
        }
        this.allocator.flush();
    }

    /**
     * Contiguous chains map the index arithmetically. Linked chains walk forward from the cached
     * position unless the target lies before it. Example: cached index 5, target 7 takes two
     * steps.
     */
    public final long getClusterAt(long targetIndex) {
        long cur;
        if (this.contiguous) {
            return this.firstCluster + targetIndex;
        }
        long i;
        if (this.cachedIndex == -1 || targetIndex < this.cachedIndex) {
            cur = this.firstCluster;
            i = 0;
        } else {
            cur = this.cachedPos;
            i = this.cachedIndex;
        }
        while (i < targetIndex) {
            cur = getNextCluster(cur);
            i++;
        }
        this.cachedPos = cur;
        this.cachedIndex = targetIndex;
        ByteArrays.validate(cur);
        return cur;
    }

    /**
     * Returns 0 for an empty chain. For contiguous chains the cluster count is
     * ceil(size/clusterSize). Example: size 10000 with 4096-byte clusters gives 3 clusters, so the
     * last is first+2.
     */
    public final long getLastCluster() {
        if (this.firstCluster == 0) {
            return 0;
        }
        if (this.lastCluster >= 0) {
            return this.lastCluster;
        }
        if (this.contiguous) {
            long csize = (long) this.fs.clusterSize();
            long loopCount = ((this.size + csize) - 1) / csize;
            long cur = this.firstCluster;
            if (loopCount > 0) {
                cur = (this.firstCluster + loopCount) - 1;
            }
            this.lastCluster = cur;
            return cur;
        }
        long last = this.firstCluster;
        long cur = this.firstCluster;
        // Walks to the end marker, keeping the cluster before it.
        while (!ByteArrays.isEndOfChain(cur)) {
            long next = getNextCluster(cur);
            last = cur;
            cur = next;
        }
        this.lastCluster = last;
        return last;
    }

    /**
     * Writes the new size to both offsets 40 and 56, then refreshes the checksum. The field is
     * updated even without an entry.
     */
    public final void setSize(long j) {
        if (!(this.entryBuffer == null || j == this.size)) {
            ByteBuffer byteBuffer = this.entryBuffer.buffer;
            byteBuffer.putLong(40, j);
            byteBuffer.putLong(56, j);
            this.entryBuffer.updateChecksum();
            this.entryBuffer.valid = true;
        }
        this.size = j;
    }

    public final void setContiguous(boolean z) {
        this.contiguous = z;
        if (this.entryBuffer != null) {
            ByteBuffer byteBuffer = this.entryBuffer.buffer;
            byte b = byteBuffer.get(33);
            // Clearing uses mask 253, which keeps every bit but 0x02.
            byteBuffer.put(33, (byte) (!z ? b & 253 : b | 2));
            this.entryBuffer.updateChecksum();
            this.entryBuffer.valid = true;
        }
    }

    /**
     * For a contiguous chain, the end marker 0xFFFFFFFF is returned once i is the last of
     * ceil(size/clusterSize) clusters. A size of 0 puts no bound on it.
     */
    public final long getNextCluster(long i) {
        ByteArrays.validate(i);
        if (this.contiguous) {
            if (this.size > 0) {
                long clusterCount = ((this.size + ((long) this.owner.geometry.clusterSize())) - 1) / ((long) this.owner.geometry.clusterSize());
                if ((i - this.firstCluster) + 1 >= clusterCount) {
                    return 4294967295L;
                }
            }
            return i + 1;
        }
        return this.allocator.readUInt32(this.fs.tableEntryOffset(i));
    }

    @Override
    public final String toString() {
        return ExFatClusterChain.class.getName() + " [name=" + (this.entryBuffer == null ? null : this.entryBuffer.name) + ", contiguous=" + this.contiguous + "]";
    }

    /**
     * Resizes to j bytes. A negative j is logged and ignored. j4 and j7 are the old and new
     * cluster counts: size 10000 cut to 5000 with 4096-byte clusters gives 3 and 2, freeing one
     * cluster.
     */
    public final void truncate(long j) {
        if (j >= 0) {
            int clusterSize = this.fs.clusterSize();
            long j3 = (long) clusterSize;
            long j4 = (this.size + j3 - 1) / j3;
            long j7 = (j + j3 - 1) / j3;
            long j8 = this.firstCluster;
            if (j < this.size) {
                if (j7 < j4) {
                    // Clusters past the new end are freed, so the caches are invalid.
                    this.lastCluster = -1;
                    this.cachedPos = -1;
                    this.cachedIndex = -1;
                    if (this.contiguous) {
                        ClusterChain chain = this.owner.chain;
                        long firstCluster = j7 + j8;
                        long size = j4 + j8;
                        ClusterCache clusterCache = chain.fat;
                        int clusterSize2 = chain.volume.clusterSize();
                        long j9 = size - firstCluster;
                        long j10 = j9;
                        long k2 = firstCluster;
                        // clear the allocation bits, a whole word at a time where aligned
                        while (k2 < size) {
                            long index = k2 - 2;
                            long tableOffset = chain.offsetOf(index);
                            long csize2 = clusterSize2;
                            long clusterOffset = tableOffset % csize2;
                            // Bulk clears need a bitmap index on a byte boundary, a multiple of 8.
                            if (index % 8 != 0) {
                                chain.setAllocated(k2, false);
                                k2++;
                            } else if (j10 >= 64 && clusterOffset + 8 <= csize2) {
                                clusterCache.loadCluster(tableOffset);
                                int relOffset = (int) (tableOffset - clusterCache.currentOffset);
                                if (relOffset + 8 > clusterCache.current.limit()) {
                                    ErrorLog.truncated(StringHelper.appendLong(tableOffset, "Write spans across cluster boundary: "));
                                    return;
                                }
                                clusterCache.current.putLong(relOffset, 0);
                                clusterCache.currentDirty = true;
                                k2 += 64;
                            } else if (j10 >= 32 && clusterOffset + 4 <= csize2) {
                                clusterCache.writeUInt32(tableOffset, 0);
                                k2 += 32;
                            } else if (j10 >= 16 && clusterOffset + 2 <= csize2) {
                                clusterCache.loadCluster(tableOffset);
                                int relOffset2 = (int) (tableOffset - clusterCache.currentOffset);
                                if (relOffset2 + 2 > clusterCache.current.limit()) {
                                    ErrorLog.truncated(StringHelper.appendLong(tableOffset, "Write spans across cluster boundary: "));
                                    return;
                                }
                                clusterCache.current.putShort(relOffset2, (short) 0);
                                clusterCache.currentDirty = true;
                                k2 += 16;
                            } else if (j10 >= 8 && clusterOffset + 1 <= csize2) {
                                clusterCache.writeByte(0, tableOffset);
                                k2 += 8;
                            } else {
                                chain.setAllocated(k2, false);
                                k2++;
                            }
                            j10 = size - k2;
                        }
                        // Moves the allocation start back so freed clusters can be reused.
                        if (chain.lastPosition > firstCluster) {
                            chain.lastPosition = firstCluster;
                        }
                        // Subtracts the count of freed clusters.
                        chain.lastIndex -= j9;
                        // Cutting to zero clusters empties the chain.
                        if (j7 == 0) {
                            this.firstCluster = 0;
                            if (this.entryBuffer != null) {
                                this.entryBuffer.updateTimestamp(0, 0);
                            }
                        }
                    } else {
                        // Walks j7-1 steps to the cluster that becomes the new last one.
                        for (long n = 0; n < j7 - 1; n++) {
                            ByteArrays.validate(j8);
                            j8 = getNextCluster(j8);
                        }
                        // Cutting to zero clusters empties the chain.
                        if (j7 == 0) {
                            this.firstCluster = 0;
                            if (this.entryBuffer != null) {
                                this.entryBuffer.updateTimestamp(0, 0);
                            }
                        } else {
                            long next = getNextCluster(j8);
                            this.fs.cache.writeUInt32(this.fs.tableEntryOffset(j8), 4294967295L);
                            j8 = next;
                        }
                        // Frees every cluster after the new end and zeroes its table entry.
                        while (!ByteArrays.isEndOfChain(j8)) {
                            long nk = getNextCluster(j8);
                            ClusterChain chain3 = this.owner.chain;
                            chain3.setAllocated(j8, false);
                            if (chain3.lastPosition > j8) {
                                chain3.lastPosition = j8;
                            }
                            chain3.lastIndex--;
                            this.fs.cache.writeUInt32(this.fs.tableEntryOffset(j8), 0);
                            j8 = nk;
                        }
                    }
                }
            } else if (j > this.size) {
                // One allocate call per missing cluster. Growing from 3 to 5 clusters calls it
                // twice.
                for (long n = j4; n < j7; n++) {
                    allocate();
                }
            }
            setSize(j);
            return;
        }
        ErrorLog.truncated("Size can't be negative");
    }
}
