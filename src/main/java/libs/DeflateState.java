package libs;

/**
 * The deflate compressor's state behind a {@link DeflateStream}: the sliding window and its hash
 * chains, the pending output, the three Huffman trees and the match search settings of the level.
 */
public final class DeflateState {
    /** Search settings of levels 0 to 9 (zlib's table). */
    public static final DeflateConfig[] CONFIG_TABLE = {
        new DeflateConfig(0, 0, 0, 0),
        new DeflateConfig(4, 4, 8, 4),
        new DeflateConfig(4, 5, 16, 8),
        new DeflateConfig(4, 6, 32, 32),
        new DeflateConfig(4, 4, 16, 16),
        new DeflateConfig(8, 16, 32, 32),
        new DeflateConfig(8, 16, 128, 128),
        new DeflateConfig(8, 32, 128, 256),
        new DeflateConfig(32, 128, 258, 1024),
        new DeflateConfig(32, 258, 258, 4096),
    };

    /** The end-of-block symbol of the literal/length alphabet. */
    public static final int END_BLOCK = 256;

    public DeflateStream stream;
    /** 42 while the zlib header is still to be written. */
    public int status;
    public byte[] pendingBuf;
    public int pendingBufSize;
    public int pendingOut;
    public int pending;
    /** 1 for a zlib wrapper, 0 for raw deflate. */
    public int wrap;
    /** The gzip header to write, or null for none. */
    public Object header;
    public int lastFlush;

    public int windowBits;
    public int windowSize;
    public int windowMask;
    public byte[] window;
    public int windowLength;
    public short[] prev;
    public short[] head;
    public int insertHash;
    public int hashSize;
    public int hashMask;
    public int hashShift;

    public int blockStart;
    public int matchLength;
    public int prevMatch;
    public boolean matchAvailable;
    public int strStart;
    public int matchStart;
    public int lookahead;
    public int prevLength;
    public int maxChainLength;
    public int maxLazyMatch;
    public int level;
    public int goodMatch;
    public int niceMatch;

    public short[] dynLiteralTree;
    public short[] dynDistanceTree;
    public short[] bitLengthTree;
    public HuffmanTree literalTreeDesc;
    public HuffmanTree distanceTreeDesc;
    public HuffmanTree bitLengthTreeDesc;
    public short[] bitLengthCount;
    public short[] nextCode;
    public int[] heap;
    public byte[] depth;

    public byte[] literalBuf;
    public int litBufSize;
    public int lastLiteral;
    public int distanceBufIndex;
    /** Bit length of the current block with the dynamic trees, and with the fixed trees. */
    public int optLength;
    public int staticLength;
    public int matches;
    public int lastEobLength;
    public int bitBuffer;
    public int bitsValid;

    /**
     * Starts a new block: every symbol frequency of the three dynamic trees goes back to 0 (the
     * end-of-block symbol counts once) and the block's lengths and literal count are cleared.
     */
    public void initBlock() {
        for (int i = 0; i < StaticTreeDesc.L_CODES; i++) {
            dynLiteralTree[i * 2] = 0;
        }
        for (int i = 0; i < StaticTreeDesc.D_CODES; i++) {
            dynDistanceTree[i * 2] = 0;
        }
        for (int i = 0; i < StaticTreeDesc.BL_CODES; i++) {
            bitLengthTree[i * 2] = 0;
        }
        dynLiteralTree[END_BLOCK * 2] = 1;
        optLength = 0;
        staticLength = 0;
        lastLiteral = 0;
        matches = 0;
    }
}
