/*
 * Reads FAT boot sector fields through the base class to tell FAT12 volumes from FAT16 volumes.
 */
package libs;

public final class FatVolumeInfo extends AbstractVolumeInfo {
	// The cluster count alone tells FAT12 from FAT16.
	@Override
	public final FatType detectFatType() {
        long totalSectorCount = this.totalSectors();

        long reservedSectorCount = this.readUnsigned16(0xE);

        long numFats = this.readUnsigned8(0x10);
        long fatSize = this.sectorsPerFat();

        long fatStart = reservedSectorCount + (fatSize * numFats);

        // Root entries take 32 bytes each, and adding bytes-per-sector minus one rounds up. For
        // example, 512 entries at 512 bytes per sector give (16384 + 511) / 512 = 32 sectors.
        long rootDirSectors = (this.readUnsigned16(0x11) * 32 + (this.readUnsigned16(0xB) - 1)) / this.readUnsigned16(0xB);

        long firstDataSector = fatStart + rootDirSectors;
        long clusterCount = (totalSectorCount - firstDataSector) / this.readUnsigned8(0xD);

        // Counts above 65524 fit neither type; failWith reports them and null is returned.
        if (clusterCount > 65524L) {
            Errors.failWith(StringHelper.appendLong(clusterCount, "too many clusters for FAT12/16: "));
            return null;
        }

        if (clusterCount > 4084L) {
            return FatType.FAT16;
        }

        return FatType.FAT12;
	}

	public FatVolumeInfo(final BlockStream stream) {
		super(stream);
	}
}
