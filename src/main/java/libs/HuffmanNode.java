package libs;

/**
 * A node of the HPACK Huffman decoding tree: an inner node holds 256 children indexed by the
 * next input byte; a leaf (children null) holds the decoded symbol and how many of the byte's
 * bits its code ends with.
 */
public final class HuffmanNode {
    /** The 256 children of an inner node, or null for a leaf. */
    public final Object children;
    /** The byte value a leaf decodes to. */
    public final int symbol;
    /** The bits of the last byte that the leaf's code uses (1 to 8). */
    public final int terminalBits;

    /** An inner node. */
    public HuffmanNode() {
        this.children = new HuffmanNode[256];
        this.symbol = 0;
        this.terminalBits = 0;
    }

    /** A leaf for a symbol whose code is codeBitCount bits long. */
    public HuffmanNode(int symbol, int codeBitCount) {
        this.children = null;
        this.symbol = symbol;
        int b = codeBitCount & 7;
        this.terminalBits = b == 0 ? 8 : b;
    }
}
