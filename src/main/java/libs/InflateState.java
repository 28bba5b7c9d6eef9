package libs;

/**
 * The inflate decompressor's state behind a {@link DeflateStream}: where it is in the zlib stream
 * (mode), the wrapper and window size, and the block decoder.
 */
public final class InflateState {
    /** The stream whose input is inflated. */
    public final DeflateStream stream;
    /** Where decoding stands; 14 waits for the first block once the header is done. */
    public int mode;
    /** 1 for a zlib wrapper, 0 for raw deflate. */
    public int wrap;
    /** Base-two logarithm of the window size. */
    public int windowBits;
    /** Bytes still wanted before the current step can go on, or -1. */
    public int needBytes;
    /** The block decoder, with the sliding window. */
    public InflateBlocks blocks;

    public InflateState(DeflateStream stream) {
        this.stream = stream;
    }
}
