package libs;

/**
 * A small record of two numbers that several readers share: a span of text (start and end of
 * {@link Selection2}, -1 when there is none), a code word of a given bit length, or a block of a
 * file (size and offset).
 */
public final class TextRange extends Selection2 {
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
        super(kind);
        start = -1;
        end = -1;
    }

    /**
     * A code word of length bits.
     */
    public TextRange(int code, int length) {
        super((byte) 0);
        start = -1;
        end = -1;
        this.code = code;
        this.length = length;
    }
}
