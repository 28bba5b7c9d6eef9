package libs;

/**
 * The boot sector of a FAT32 volume: the BIOS parameter block with FAT32's own fields, the 32-bit
 * FAT size (0x24) and the first cluster of the root directory (0x2C), which is a cluster chain
 * like any other folder's.
 */
public final class Fat32VolumeInfo extends AbstractVolumeInfo {

    public Fat32VolumeInfo(BlockStream stream) {
        super(stream);
    }

    /** The boot sector names the type itself ("FAT32" at 82). */
    @Override
    public FatType detectFatType() {
        return FatType.FAT32;
    }

    /** The root directory's first cluster. */
    public long getRootDirFirstCluster() {
        return getInt(0x2C) & 0xffffffffL;
    }
}
