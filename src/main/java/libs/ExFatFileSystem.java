package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An exFAT volume on a USB partition. The boot sector gives the layout; the root directory's
 * label, allocation bitmap and upcase table are read first, then the root folder is opened.
 */
public final class ExFatFileSystem extends FatVolume {
    public final FolderNode root;

    /**
     * True when bootSector (the partition's first block) is an exFAT boot sector.
     */
    public static boolean isExFat(ByteBuffer bootSector) {
        byte[] name = new byte[8];
        for (int i = 0; i < 8; i++) {
            name[i] = bootSector.get(3 + i);
        }
        return "EXFAT   ".equals(new String(name, java.nio.charset.StandardCharsets.US_ASCII));
    }

    /**
     * @param device     the partition's view of the block device (offsets from its first byte)
     * @param bootSector the partition's first block
     */
    public ExFatFileSystem(BlockDevice device, ByteBuffer bootSector) throws IOException {
        super(device);
        ByteBuffer boot = bootSector.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        if (!isExFat(boot)) {
            throw new BadFormatException("not an exFAT volume");
        }
        ClusterGeometry geometry = new ClusterGeometry();
        geometry.tableOffset = boot.getInt(80) & 0xffffffffL;
        geometry.dataOffset = boot.getInt(88) & 0xffffffffL;
        geometry.count = boot.getInt(92) & 0xffffffffL;
        // Cluster numbers start at 2, so the last one is count + 1.
        geometry.length = geometry.count + 2;
        geometry.rootOffset = boot.getInt(96) & 0xffffffffL;
        geometry.flags = boot.get(106);
        geometry.blockShift = boot.get(108);
        geometry.clusterShift = boot.get(109);
        if (geometry.blockShift < 9 || geometry.blockShift > 12 || geometry.blockShift + geometry.clusterShift > 25) {
            throw new BadFormatException("bad exFAT geometry");
        }
        serial = boot.getInt(100) & 0xffffffffL;
        geometry.cache = new ClusterCache(geometry.clusterSize(), device);

        // The root directory tells the label, the bitmap and the upcase table.
        final ExFatMetadataLoader loader = new ExFatMetadataLoader();
        loader.geometry = geometry;
        ExFatClusterChain bootChain = new ExFatClusterChain(new FileSystemVolume(loader), null);
        bootChain.firstCluster = geometry.rootOffset;
        DirectoryParser parser = new DirectoryParser(bootChain);
        parser.clusterChain.device.blockDevice.readAt(parser.buffer, parser.clusterChain.toDeviceOffset(0));
        parser.buffer.rewind();
        parser.parse(new MediaCallback() {
            @Override
            public void onMessage(java.lang.String label) {
                loader.setLabel(label);
            }

            @Override
            public void onProgress(long startCluster, long size) {
                loader.readBitmap(startCluster, size);
            }

            @Override
            public void onBlockParsed(DirectoryParser parser, long checksum, long startCluster, long size) {
                loader.readUpcaseTable(parser, startCluster, size, checksum);
            }

            @Override
            public void registerHandler(QueueMessage entry) {
                // Files are listed by the root folder itself.
            }
        });
        if (loader.upcase == null) {
            throw new BadFormatException("exFAT volume has no upcase table");
        }
        if (loader.bitmap == null) {
            throw new BadFormatException("exFAT volume has no cluster bitmap");
        }
        label = loader.label;
        volume = new FileSystemVolume(loader);
        ExFatClusterChain rootChain = new ExFatClusterChain(volume, null);
        rootChain.firstCluster = geometry.rootOffset;
        root = new FolderNode(this, rootChain, null, null);
    }

    @Override
    public ArchiveEntry getRootEntry() {
        return root;
    }
}
