package libs;

/**
 * The boot sector of a FAT volume (block 0 of its device, read when this is made), with the BIOS
 * parameter block's fields; subclasses tell which FAT type the volume has.
 */
public abstract class AbstractVolumeInfo extends BlockReader3 {
    public AbstractVolumeInfo(BlockStream device) {
        super(device, 0L);
        device.readAt(buffer, offset);
        buffer.clear();
    }

    public abstract FatType detectFatType();

    public final int readUnsigned16(int offset) {
        return getUnsignedShort(offset);
    }

    public final int readUnsigned8(int offset) {
        return getUnsignedByte(offset);
    }

    /**
     * The sector count: the 16-bit field at 0x13, or the 32-bit one at 0x20 when that is 0.
     */
    public final long totalSectors() {
        int small = getUnsignedShort(0x13);
        return small != 0 ? small : getInt(0x20) & 0xffffffffL;
    }

    /**
     * Sectors in one FAT: the 16-bit field at 0x16, or FAT32's 32-bit one at 0x24 when that is 0.
     */
    public final long sectorsPerFat() {
        int small = getUnsignedShort(0x16);
        return small != 0 ? small : getInt(0x24) & 0xffffffffL;
    }

    public final long getSectorsPerFat() {
        return sectorsPerFat();
    }

    /**
     * Byte offset of FAT number fatNr: after the reserved sectors and the FATs before it.
     */
    public final long getFatOffset(int fatNr) {
        long bytesPerSector = getUnsignedShort(0xB);
        return bytesPerSector * (getUnsignedShort(0xE) + fatNr * sectorsPerFat());
    }

    /** Bytes in one cluster: bytes per sector (0xB) times sectors per cluster (0xD). */
    public final long getBytesPerCluster() {
        return (long) getUnsignedShort(0xB) * getUnsignedByte(0xD);
    }

    /**
     * Byte offset of the data area (cluster 2): after the reserved sectors, the FATs (count at
     * 0x10) and the root directory (entries at 0x11, 32 bytes each, whole sectors).
     */
    public final long getDataOffset() {
        long bytesPerSector = getUnsignedShort(0xB);
        long rootDirSectors = (getUnsignedShort(0x11) * 32L + bytesPerSector - 1) / bytesPerSector;
        return bytesPerSector * (getUnsignedShort(0xE) + getUnsignedByte(0x10) * sectorsPerFat() + rootDirSectors);
    }
}
