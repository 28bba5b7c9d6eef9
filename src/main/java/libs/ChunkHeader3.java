package libs;

/**
 * A chunk header that also gives a count of the entries that follow it.
 */
public abstract class ChunkHeader3 extends BaseServerConfig {
    /** How many entries the chunk holds. */
    public long count;

    public ChunkHeader3(long chunkSize, int type, int headerSize) {
        super(chunkSize, type, headerSize);
    }
}
