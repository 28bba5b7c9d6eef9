package libs;

/**
 * The header of a type spec chunk (type 0x0202) of a resource table: the 1-based type id and
 * how many configuration-change flags follow it.
 */
public final class TypeSpecHeader extends BaseServerConfig {
    /** The type id, 1-based into the package's type strings. */
    public byte id;
    /** The number of 32-bit flags after the header, one per entry. */
    public int entryCount;

    public TypeSpecHeader(long chunkSize, int type, int headerSize) {
        super(chunkSize, type, headerSize);
    }
}
