package libs;

/**
 * One chunk of the contents handed out by a chunk queue ({@link TypedDispatcher#nextChunk}) for
 * the chunked content digest: its place among the chunks and its bytes.
 */
public final class BitReader {
    /** The chunk's place among the chunks, from 0. */
    public final int index;
    /** The chunk's bytes, exactly {@link #size} of them. */
    public final byte[] data;
    public final int size;

    public BitReader(int index, byte[] data) {
        this.index = index;
        this.data = data;
        this.size = data.length;
    }
}
