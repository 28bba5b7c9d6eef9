package libs;

/**
 * The 64-bit values of a ZIP entry's Zip64 extra record (-1 for those not given), also used for
 * the Zip64 end-of-central-directory record, whose record size, disk, entry count and central
 * directory offset it holds in the same fields.
 */
public final class Zip64Info {
    public long compressedSize = -1L;
    public long uncompressedSize = -1L;
    public long headerOffset = -1L;
    public int diskStart = -1;
}
