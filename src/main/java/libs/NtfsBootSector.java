package libs;

public final class NtfsBootSector extends ByteReader {

    public final int bytesPerCluster;
    public final int bytesPerRecord;
    public final int bytesPerSector;
    public final long mftCluster;

    /**
     * Reads the boot sector fields at fixed offsets. Any failure is rethrown unchanged.
     */
    public NtfsBootSector(byte[] bootSector) {
        super(0, bootSector);
        try {
            new java.lang.String(bootSector, 3, 8);
            int sectorSize = readIntLE(11);
            this.bytesPerSector = sectorSize;
            int sectorsPerCluster = readTriple(13);
            if (sectorsPerCluster <= 0) {
                throw new BadFormatException(IntFormatter.concat(sectorsPerCluster, "suspicious sectors per cluster count "));
            }
            this.mftCluster = readLongBE(48);
            readTriple(21);
            readIntLE(24);
            byte clustersPerMFTEntry = bootSector[64];
            byte clustersPerIndexBuffer = bootSector[68];
            readLongBE(40);
            this.bytesPerCluster = sectorsPerCluster * sectorSize;
            // A negative value gives the record size as a power of two
            this.bytesPerRecord = clustersPerMFTEntry > 0 ? clustersPerMFTEntry * this.bytesPerCluster : 1 << (-clustersPerMFTEntry);
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    // Rethrows any throwable as is, without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
