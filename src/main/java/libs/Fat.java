package libs;

import java.nio.ByteBuffer;

/**
 * The file allocation table of a FAT12 or FAT16 volume, read from its device into memory: one
 * entry per cluster (0 free, a cluster number the next of a chain, at least the type's
 * minEofValue the end of a chain). Changed entries are written back to every FAT copy at once.
 */
public final class Fat {
    public final BlockStream device;
    public final AbstractVolumeInfo bootSector;
    public final FatType fatType;
    /** The entries by cluster number; 0 and 1 are reserved. */
    public final long[] entries;
    /** Clusters whose entry is 0. */
    public long freeClusterCount;
    /** Where the search for a free cluster starts next. */
    public long nextFreeHint = 2;

    /** Reads the first FAT of the volume whose boot sector is bootSector. */
    public Fat(AbstractVolumeInfo bootSector) {
        this.bootSector = bootSector;
        this.device = bootSector.device;
        this.fatType = bootSector.detectFatType();
        long bytesPerSector = bootSector.readUnsigned16(0xB);
        ByteBuffer fat = ByteBuffer.allocate((int) (bytesPerSector * bootSector.sectorsPerFat()));
        this.device.readAt(fat, bootSector.getFatOffset(0));
        long dataSectors = bootSector.totalSectors() - bootSector.getDataOffset() / bytesPerSector;
        long clusters = dataSectors / bootSector.readUnsigned8(0xD) + 2;
        int fits = (int) (fatType == FatType.FAT12 ? fat.capacity() * 2L / 3 : fat.capacity() / (fatType == FatType.FAT16 ? 2 : 4));
        this.entries = new long[(int) Math.min(clusters, fits)];
        byte[] b = fat.array();
        for (int n = 0; n < entries.length; n++) {
            entries[n] = decode(b, n);
            if (n >= 2 && entries[n] == 0L) {
                freeClusterCount++;
            }
        }
    }

    /** Entry n as the FAT's bytes hold it: 12 bits packed two in three bytes, 16 or 28 bits. */
    private long decode(byte[] b, int n) {
        if (fatType == FatType.FAT12) {
            int off = n * 3 / 2;
            int pair = (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
            return (n & 1) == 0 ? pair & 0xfff : pair >>> 4;
        }
        if (fatType == FatType.FAT16) {
            return (b[n * 2] & 0xff) | (b[n * 2 + 1] & 0xff) << 8;
        }
        ByteBuffer bb = ByteBuffer.wrap(b, n * 4, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        return bb.getInt() & 0x0FFFFFFFL;
    }

    /** Fails unless cluster is a data cluster of the volume (2 up to the last). */
    public void testCluster(long cluster) {
        if (cluster < 2 || cluster >= entries.length) {
            ErrorLog.illegalArgument("invalid cluster value " + cluster);
        }
    }

    public boolean isFreeCluster(long cluster) {
        return entries[(int) cluster] == 0L;
    }

    public long getEntry(long cluster) {
        return entries[(int) cluster];
    }

    /** Sets the entry, and writes it to each FAT copy on the device. */
    public void setEntry(long cluster, long value) {
        int n = (int) cluster;
        entries[n] = value;
        int off;
        byte[] bytes;
        if (fatType == FatType.FAT12) {
            // Entry n holds 12 bits from bit n * 12; its two bytes also hold a nibble of the
            // neighbouring entry, which is written back as it is.
            off = n * 3 / 2;
            if ((n & 1) == 0) {
                long next = n + 1 < entries.length ? entries[n + 1] : 0L;
                bytes = new byte[]{(byte) value, (byte) ((value >>> 8 & 0x0f) | (next & 0x0f) << 4)};
            } else {
                bytes = new byte[]{(byte) ((entries[n - 1] >>> 8 & 0x0f) | (value & 0x0f) << 4), (byte) (value >>> 4)};
            }
        } else if (fatType == FatType.FAT16) {
            off = n * 2;
            bytes = new byte[]{(byte) value, (byte) (value >>> 8)};
        } else {
            off = n * 4;
            bytes = new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
        }
        int copies = bootSector.readUnsigned8(0x10);
        for (int fatNr = 0; fatNr < copies; fatNr++) {
            device.writeAt(ByteBuffer.wrap(bytes), bootSector.getFatOffset(fatNr) + off);
        }
    }

    /** The cluster after cluster in its chain, or -1 when it ends the chain. */
    public long getNextCluster(long cluster) {
        testCluster(cluster);
        long entry = entries[(int) cluster];
        return entry >= fatType.minEofValue ? -1L : entry;
    }

    /** Takes a free cluster as a chain of its own (its entry ends a chain) and returns it. */
    public long allocNew() {
        int n = entries.length;
        for (int i = 0; i < n - 2; i++) {
            long cluster = 2 + (nextFreeHint - 2 + i) % (n - 2);
            if (entries[(int) cluster] == 0L) {
                setEntry(cluster, fatType.eofMarker);
                freeClusterCount--;
                nextFreeHint = cluster + 1;
                return cluster;
            }
        }
        Errors.illegalState("FAT full (" + n + " clusters)");
        return -1L;
    }

    /** Appends count new clusters to the end of the chain holding cluster; returns the last one. */
    public long allocAppend(int count, long cluster) {
        long last = cluster;
        for (long next = getNextCluster(last); next != -1L; next = getNextCluster(last)) {
            last = next;
        }
        for (int i = 0; i < count; i++) {
            long added = allocNew();
            setEntry(last, added);
            last = added;
        }
        return last;
    }
}
