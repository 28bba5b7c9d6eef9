package libs;

/**
 * One Huffman tree of the deflate compressor: its dynamic (code, frequency/length) pairs and the
 * fixed tree that describes its alphabet.
 */
public final class HuffmanTree {
    /** How the tree was made; 0 for the compressor's trees. */
    public final byte kind;
    /** The dynamic tree: frequency or code, then parent or length, for each symbol. */
    public short[] dynTree;
    /** Largest code with a non-zero frequency. */
    public int maxCode;
    /** The fixed tree and extra bits of this tree's alphabet. */
    public StaticTreeDesc staticDesc;

    public HuffmanTree(byte kind) {
        this.kind = kind;
    }
}
