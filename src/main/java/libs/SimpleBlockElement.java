package libs;

/**
 * A Matroska SimpleBlock element: track number, timecode, flags and frames.
 */
public class SimpleBlockElement extends ByteArrayBase {
    public SimpleBlockElement(byte[] id) {
        super(id);
    }
}
