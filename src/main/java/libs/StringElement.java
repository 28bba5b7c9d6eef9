package libs;

/**
 * An EBML string element (ASCII or UTF-8 text, zero-padded).
 */
public class StringElement extends ByteArrayBase {
    public StringElement(byte[] id) {
        super(id);
    }

    /** The element's text, without the zero padding. */
    public String getText() {
        java.nio.ByteBuffer d = data.duplicate();
        byte[] bytes = new byte[d.remaining()];
        d.get(bytes);
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, java.nio.charset.StandardCharsets.UTF_8);
    }
}
