package libs;

/**
 * A chunk that a binary XML document holds after its root element. It adds nothing to the chunk
 * base.
 */
public class Trailer extends BaseIndex {
    /** A chunk of {@code type} held by {@code parent}. */
    public Trailer(BaseIndex parent, ChunkType type) {
        super(parent, type);
    }
}
