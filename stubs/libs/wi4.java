package libs;

/**
 * A stand-in for the file system size information of the SMB1 (CIFS) client library the network
 * browser was written against, whose build is not part of this source: the total and the free
 * allocation units, the sectors of a unit and the bytes of a sector, so that total bytes are
 * a * c * d and free bytes b * c * d.
 */
public final class wi4 {
    public final long a;
    public final long b;
    public final long c;
    public final long d;

    public wi4(long totalUnits, long freeUnits, long sectorsPerUnit, long bytesPerSector) {
        this.a = totalUnits;
        this.b = freeUnits;
        this.c = sectorsPerUnit;
        this.d = bytesPerSector;
    }
}
