package libs;

/**
 * The header of a library chunk (type 0x0203) of a resource table: how many shared-library
 * entries (package id and 128-char name) follow it.
 */
public final class LibraryHeader extends BaseServerConfig {
    /** The number of library entries. */
    public long count;

    public LibraryHeader(long chunkSize, int type, int headerSize) {
        super(chunkSize, type, headerSize);
    }
}
