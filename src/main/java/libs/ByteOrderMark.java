package libs;

/**
 * A byte order mark: the bytes that open a text file and name its encoding.
 */
public final class ByteOrderMark {
    /** The UTF-8 mark, EF BB BF. */
    public static final ByteOrderMark UTF_8 = new ByteOrderMark("UTF-8", 0xEF, 0xBB, 0xBF);

    public final String charsetName;
    /** The mark's bytes, each 0 to 255, as a stream's read() returns them. */
    public final int[] bytes;

    public ByteOrderMark(String charsetName, int... bytes) {
        this.charsetName = charsetName;
        this.bytes = bytes;
    }
}
