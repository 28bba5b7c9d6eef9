/*
 * Locates a FAT volume's root directory region from boot-sector fields and reads or writes whole
 * buffers at that byte offset on the device. The root entry count at offset 17 is passed to the
 * superclass together with the detected FAT type, and a count of zero is rejected.
 */
package libs;

import java.nio.ByteBuffer;

public final class RootDirectory extends FileSystem {
    /// Byte offset of the root directory on the device
    public final long rootOffset;
    public final BlockStream device;

    /// Constructs root directory reader for given volume.
    public RootDirectory(FatVolumeInfo volumeInfo, boolean isUtf8) {
        super(volumeInfo.detectFatType(), volumeInfo.getUnsignedShort(17), isUtf8, true);

        long size = volumeInfo.getUnsignedShort(17);
        // The count is an unsigned short, so only zero fails this check.
        if (size <= 0L) {
            TaggedFunction.throwIllegalArgument(volumeInfo.getUnsignedShort(17), "root directory size is ");
            throw null;
        }

        long bytesPerSector = volumeInfo.getUnsignedShort(11);
        long sectorsPerFat = volumeInfo.getSectorsPerFat();
        // The offset is the number of FATs (byte 16) × sectors per FAT × bytes per sector, plus
        // getFatOffset(0), computed in long arithmetic. For example, 2 × 9 × 512 + 512 gives 9728.
        this.rootOffset = volumeInfo.getUnsignedByte(16) * sectorsPerFat * bytesPerSector + volumeInfo.getFatOffset(0);
        this.device = volumeInfo.device;
    }

    @Override
    public final void write(ByteBuffer buffer) {
        // Every write and read starts at the root offset; no position is kept between calls.
        this.device.writeAt(buffer, this.rootOffset);
    }

    @Override
    public final void read(ByteBuffer buffer) {
        this.device.readAt(buffer, this.rootOffset);
    }
}
