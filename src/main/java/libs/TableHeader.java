package libs;

/**
 * The header of a string pool chunk (type 1: string and style counts, flags, where the strings
 * and styles start) or of a resource table chunk (type 2: the package count).
 */
public final class TableHeader extends BaseServerConfig {
    public int stringCount;
    public int styleCount;
    /** Bit 0x01 sorted, bit 0x100 UTF-8 strings (else UTF-16). */
    public int flags;
    /** Where the string data starts, from the chunk's start. */
    public long stringsStart;
    public long stylesStart;
    /** The packages of a resource table. */
    public int packageCount;

    public TableHeader(long chunkSize, int type, int headerSize) {
        super(chunkSize, type, headerSize);
    }
}
