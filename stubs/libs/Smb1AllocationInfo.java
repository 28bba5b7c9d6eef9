package libs;

/**
 * The file system size information of the SMB1 (CIFS) client (jcifs keeps its own to itself):
 * the total and the free allocation units, the sectors of a unit and the bytes of a sector, so
 * that total bytes are alloc * sectPerAlloc * bytesPerSect and free bytes
 * free * sectPerAlloc * bytesPerSect.
 */
public final class Smb1AllocationInfo {
    public final long alloc;
    public final long free;
    public final long sectPerAlloc;
    public final long bytesPerSect;

    public Smb1AllocationInfo(long totalUnits, long freeUnits, long sectorsPerUnit, long bytesPerSector) {
        this.alloc = totalUnits;
        this.free = freeUnits;
        this.sectPerAlloc = sectorsPerUnit;
        this.bytesPerSect = bytesPerSector;
    }
}
