package libs;

/**
 * The element chunk at the root of a binary XML document, written after the string pool and the
 * resource map. It adds nothing to the chunk base.
 */
public class ValueField extends BaseIndex {
    /** A chunk of {@code type} held by {@code parent}. */
    public ValueField(BaseIndex parent, ChunkType type) {
        super(parent, type);
    }
}
