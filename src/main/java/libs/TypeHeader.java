package libs;

/**
 * The header of a type chunk (type 0x0201) of a resource table: the 1-based type id, how many
 * entries it has, where they start and the configuration they are for.
 */
public final class TypeHeader extends BaseServerConfig {
    /** The type id, 1-based into the package's type strings. */
    public byte id;
    /** The number of entry offsets after the header. */
    public int entryCount;
    /** Where the entries start, from the chunk's start. */
    public int entriesStart;
    /** The configuration (locale, density, platform version) of the entries. */
    public ResConfig config;

    public TypeHeader(long chunkSize, int type, int headerSize) {
        super(chunkSize, type, headerSize);
    }
}
