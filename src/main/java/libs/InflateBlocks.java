package libs;

/**
 * The inflate decompressor's block decoder: the sliding window of output and the bit buffer it
 * reads block headers and codes from.
 */
public final class InflateBlocks {
    /** Waiting for a block header. */
    public static final int TYPE = 0;

    /** The stream whose input is decoded. */
    public final DeflateStream stream;
    /** The sliding window of output. */
    public final byte[] window;
    /** One past the window's last byte. */
    public final int end;
    /** Where decoding of the current block stands. */
    public int mode;
    /** Bits held in bitBuffer, and the held bits. */
    public int bitCount;
    public int bitBuffer;
    /** Window read and write positions. */
    public int read;
    public int write;

    public InflateBlocks(DeflateStream stream, int windowSize) {
        this.stream = stream;
        this.window = new byte[windowSize];
        this.end = windowSize;
        this.mode = TYPE;
        reset();
    }

    /**
     * Starts over at a block header: the bit buffer and window are emptied, and the stream's
     * checksum starts again.
     */
    public void reset() {
        mode = TYPE;
        bitCount = 0;
        bitBuffer = 0;
        read = 0;
        write = 0;
        if (stream.checksum != null) {
            stream.checksum.reset();
        }
    }
}
