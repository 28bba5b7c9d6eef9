/*
 * Enum of four compression codes, each stored as a byte and widened back to long by getValue.
 */
package libs;

public enum CompressionMethod implements ValueSource {
    NONE(0L),
    LZNT1(1L),
    LZ77(2L),
    LZ77_HUFFMAN(3L);

    public final byte code;

    CompressionMethod(long code) {
        this.code = (byte) ((int) code);
    }

    @Override
    public final long getValue() {
        return this.code;
    }
}
