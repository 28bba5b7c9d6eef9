package libs;

/**
 * The resource map chunk of a binary XML document (type 0x0180): the resource ids of the attribute
 * names that come first in the string pool. It adds nothing to the chunk base: a map without ids
 * is its header alone.
 */
public class LengthField extends BaseIndex {
    /** A chunk of {@code type} held by {@code parent}. */
    public LengthField(BaseIndex parent, ChunkType type) {
        super(parent, type);
    }
}
