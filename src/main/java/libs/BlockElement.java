package libs;

/**
 * A Matroska Block element (within a BlockGroup): track number, timecode, flags and frames.
 */
public class BlockElement extends ByteArrayBase {
    public BlockElement(byte[] id) {
        super(id);
    }
}
