/*
 * Gathers exFAT volume metadata handed to it during a volume walk: the label, the upcase table and
 * the allocation bitmap's cluster chain. geometry has to be set before readUpcaseTable or
 * readBitmap, which use it for cluster size, cluster offsets and FAT lookups. readUpcaseTable
 * follows the table's cluster chain through the FAT, checks its 32-bit checksum and then publishes
 * it to this loader and to the VolumeContext. nameHash uses such a table to build the 16-bit hash
 * of a file name.
 */
package libs;

import java.io.IOException;
import java.lang.String;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ExFatMetadataLoader implements VolumeVisitor {
    public CharMapper upcase;
    public ClusterGeometry geometry;
    public String label;
    public ClusterChain bitmap;

    public static int nameHash(CharMapper mapper, String name) {
        int hash = 0;
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            // Characters beyond the end of the mapping table are hashed unchanged.
            if (c < mapper.mapping.length) {
                c = mapper.mapping[c];
            }
            // Each character adds its low byte and then its high byte, and each step first rotates
            // the 16-bit hash right by one; e.g. 'A' (0x41) from 0 gives 0x41, then the rotation
            // gives 0x8020, plus 0 is 0x8020.
            hash = (hash >> 1 | hash << 15) + (c & 255) & 65535;
            hash = (hash >> 1 | hash << 15) + (c >> 8) & 65535;
            i++;
        }
        return hash & 65535;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setRootChain(ExFatClusterChain clusterChain) {
    }

    @Override
    public void readUpcaseTable(VolumeContext volumeContext, long firstCluster, long size, long expectedChecksum) {
        try {
            if (upcase != null) {
                ErrorLog.fail("already had an upcase table");
                return;
            }
            ByteArrays.checkCluster(firstCluster);
            // size is in bytes and must be non-zero, even and at most 131070, i.e. at most 65535
            // two-byte entries.
            if (size == 0 || size > 131070 || size % 2 != 0) {
                ErrorLog.fail(StringHelper.appendLong(size, "bad upcase table size "));
                return;
            }
            char[] chars = new char[((int) (size / 2))];
            int clusterSize = geometry.clusterSize();
            ClusterCache clusterCache = geometry.cache;
            ByteBuffer buffer = ByteBuffer.allocate(clusterSize).order(ByteOrder.LITTLE_ENDIAN);
            long cluster = firstCluster;
            int read = 0;
            // Ends at the last needed byte or at an end-of-chain marker; a chain that is too short
            // is caught right after the loop.
            while (read < size && !ByteArrays.isEndOfChain(cluster)) {
                ((Buffer) buffer).clear();
                geometry.cache.source.readAt(buffer, geometry.clusterOffset(cluster));
                // The last cluster is read only up to the bytes still owed; e.g. size 5836 with
                // 4096-byte clusters reads 4096 bytes and then 1740.
                int count = (int) Math.min(size - ((long) read), (long) clusterSize);
                for (int i = 0; i < count; i += 2) {
                    chars[(read + i) / 2] = buffer.getChar(i);
                }
                read += count;
                // The next cluster number is the FAT entry of the current cluster.
                cluster = clusterCache.readUInt32(geometry.fatIndex(cluster));
            }
            if (read < size) {
                ErrorLog.fail("unexpected end of upcase table");
                return;
            }
            CharMapper charMapper = new CharMapper(chars);
            int length = chars.length;
            long checksum = 0;
            int index = 0;
            while (index < length) {
                char c = chars[index];
                // The same rotate-right-and-add as nameHash, but 32 bits wide and over each table
                // entry's low byte and then its high byte.
                long partial = (checksum >> 1 | checksum << 31) + (c & 255) & 4294967295L;
                index++;
                checksum = (partial >> 1 | partial << 31) + (c >> 8) & 4294967295L;
            }
            // A mismatch throws before any field is set, so a bad table is never stored.
            if (expectedChecksum != checksum) {
                throw new IOException("checksum mismatch (expected 0x" + Long.toHexString(expectedChecksum) + ", got 0x" + Long.toHexString(checksum) + ")");
            }
            upcase = charMapper;
            // upcase is already set at this point, so a context that already holds a table only
            // triggers the failure report.
            if (volumeContext.upcaseTable == null) {
                volumeContext.upcaseTable = charMapper;
            } else {
                Errors.fail("already had an upcase table");
            }
        } catch (Throwable t) {
            // Rethrows whatever was caught, checked IOException included, unchanged even though
            // the interface method declares nothing.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void readBitmap(long firstCluster, long size) {
        if (bitmap != null) {
            ErrorLog.fail("already had a bitmap");
            return;
        }
        ClusterGeometry geometry = this.geometry;
        ByteArrays.checkCluster(firstCluster);
        ClusterChain clusterChain = new ClusterChain(firstCluster, geometry);
        // The bitmap needs one bit per cluster, rounded up to whole bytes; e.g. 100 clusters need
        // (100 + 7) / 8 = 13 bytes.
        if (size >= (clusterChain.clusterCount + 7) / 8) {
            bitmap = clusterChain;
        } else {
            ErrorLog.fail("cluster bitmap too small");
        }
    }

    // Rethrows checked exceptions from methods that can't declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
