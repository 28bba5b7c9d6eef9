package libs;

/**
 * The kind of a FAT file system, which fixes the width of its table entries: the smallest entry
 * value that ends a cluster chain, and the value written to end one.
 */
public enum FatType {
    FAT12(0xFF8L, 0xFFFL),
    FAT16(0xFFF8L, 0xFFFFL),
    FAT32(0x0FFFFFF8L, 0x0FFFFFFFL);

    /** Entries at or above this end a chain. */
    public final long minEofValue;

    /** The entry value written at the end of a chain. */
    public final long eofMarker;

    FatType(long minEofValue, long eofMarker) {
        this.minEofValue = minEofValue;
        this.eofMarker = eofMarker;
    }
}
