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

    /**
     * A new string element of the kind holding text, placed at offset 0: its data starts after
     * the id and the size field.
     */
    public static StringElement create(ElementType type, String text) {
        StringElement element = new StringElement(type.id);
        element.type = type;
        element.setText(text);
        element.offset = 0L;
        element.dataOffset = element.id.length + vintLength(element.size);
        return element;
    }

    /** Replaces the element's text, as UTF-8 without padding. */
    public void setText(String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        this.data = java.nio.ByteBuffer.wrap(bytes);
        this.size = bytes.length;
    }
}
