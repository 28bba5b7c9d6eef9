package libs;

/**
 * The header of a package chunk (type 0x0200) of a resource table: the package id, its name
 * and where its type and key string pools start, from the chunk's start.
 */
public final class PackageHeader extends BaseServerConfig {
    /** The package id (0x7f for an app's own resources). */
    public int id;
    /** The package name, the fixed 128-char field without its zero padding. */
    public String name;
    /** Where the type-name string pool starts, from the chunk's start; 0 for none. */
    public int typeStringsOffset;
    /** Where the key-name string pool starts, from the chunk's start; 0 for none. */
    public int keyStringsOffset;

    public PackageHeader(long chunkSize, int type, int headerSize) {
        super(chunkSize, type, headerSize);
    }
}
