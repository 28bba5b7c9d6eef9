package libs;

/**
 * A small record of two numbers that several readers share: a span of text (start and end, -1
 * when there is none), a code word of a given bit length, or a block of a file (size and offset).
 */
public final class TextRange {
    public final byte kind;
    /**
     * The first offset of the span, or -1.
     */
    public int start = -1;
    /**
     * The offset after the span, or -1.
     */
    public int end = -1;
    /**
     * The bits of a code word, right-aligned.
     */
    public int code;
    /**
     * How many bits of code are used.
     */
    public int length;
    /**
     * The byte size of a block.
     */
    public long size;
    /**
     * Where a block starts in its file.
     */
    public long offset;

    public TextRange(byte kind) {
        this.kind = kind;
    }

    /**
     * A code word of length bits.
     */
    public TextRange(int code, int length) {
        this.kind = 0;
        this.code = code;
        this.length = length;
    }
}
