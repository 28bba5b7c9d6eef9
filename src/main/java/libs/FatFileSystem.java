package libs;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A FAT12, FAT16 or FAT32 volume on a USB partition, read through the partition itself: its boot
 * sector ({@link FatVolumeInfo}, or {@link Fat32VolumeInfo}), its first file allocation table
 * ({@link Fat}) and the root directory the root folder lists: the fixed region after the FATs
 * ({@link RootDirectory}), or on FAT32 a cluster chain ({@link ChainDirectory}). Read-only.
 */
public final class FatFileSystem implements PartitionFileSystem {
    public final AbstractVolumeInfo bootSector;
    public final Fat fat;
    public final FatEntry root;
    /** The volume label of the extended boot record, or null when it has none. */
    public final java.lang.String label;
    /** The volume serial number. */
    public final long serial;

    /**
     * True when bootSector (the partition's first block) is a FAT boot sector: it ends with 55 AA
     * and its extended boot record names the "FAT" family at 54 (FAT12/16) or "FAT32" at 82.
     */
    public static boolean isFat(ByteBuffer bootSector) {
        if (bootSector.limit() < 512 || (bootSector.get(510) & 0xff) != 0x55 || (bootSector.get(511) & 0xff) != 0xaa) {
            return false;
        }
        return "FAT".equals(PartitionTables.text(bootSector, 54, 3)) || isFat32(bootSector);
    }

    /** True when the boot sector names "FAT32" at 82. */
    public static boolean isFat32(ByteBuffer bootSector) {
        return "FAT32".equals(PartitionTables.text(bootSector, 82, 5));
    }

    /**
     * @param device the partition, its byte offsets from the partition's first byte
     * @param fat32  whether the boot sector is FAT32's ({@link #isFat32})
     */
    public FatFileSystem(BlockStream device, boolean fat32) {
        bootSector = fat32 ? new Fat32VolumeInfo(device) : new FatVolumeInfo(device);
        fat = new Fat(bootSector);
        // FAT32's extended boot record comes 28 bytes later, after its own BPB fields.
        int ext = fat32 ? 0x1C : 0;
        serial = bootSector.getInt(0x27 + ext) & 0xffffffffL;
        byte[] name = new byte[11];
        for (int i = 0; i < 11; i++) {
            name[i] = bootSector.buffer.get(0x2B + ext + i);
        }
        java.lang.String text = new String(name, StandardCharsets.ISO_8859_1).trim();
        // Formatting without a label stores "NO NAME".
        label = text.isEmpty() || "NO NAME".equals(text) ? null : text;
        FileSystem rootDirectory = fat32
                ? new ChainDirectory(new FatClusterChain(fat, ((Fat32VolumeInfo) bootSector).getRootDirFirstCluster(), true), false)
                : new RootDirectory((FatVolumeInfo) bootSector, false);
        root = new FatEntry(this, null, null, null, rootDirectory);
    }

    /**
     * Nothing is ever written back, so the volume is never busy flushing.
     */
    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public ArchiveEntry getRootEntry() {
        return root;
    }

    /**
     * Holds no cached changes: the volume is only read.
     */
    @Override
    public void flush() {
        // Nothing to write: no entry or cluster of this volume is ever changed.
    }

    /**
     * The serial number as the usual XXXX-XXXX.
     */
    @Override
    public java.lang.String getId() {
        return String.format("%04X-%04X", (serial >>> 16) & 0xffff, serial & 0xffff);
    }

    @Override
    public java.lang.String getLabel() {
        return label;
    }
}
