package libs;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Text in the body's text encoding that takes the rest of the frame body; or, given a length,
 * ISO-8859-1 text of exactly that many bytes.
 */
public class TextField extends FrameField {

    /** The fixed length in bytes, or 0 when the text takes the rest of the body. */
    public final int length;

    public TextField(String identifier, TagFrameBody body) {
        this(identifier, body, 0);
    }

    public TextField(String identifier, TagFrameBody body, int length) {
        super(identifier, body);
        this.length = length;
    }

    public TextField(TextField copy) {
        super(copy);
        this.length = copy.length;
        this.textCharset = copy.textCharset;
    }

    /** A field of a tag keyed by number (as a date field), with no frame body; setValue gives its text. */
    public TextField(FieldKey key) {
        this(String.valueOf(key.id), null);
    }

    /** The charset setValue chose, which then takes precedence; null when none was chosen. */
    public Charset textCharset;

    /**
     * Sets the text and the charset it is written in, named as Java names it or with '_' for '-'
     * ("UTF_8"); a charset the platform lacks throws.
     */
    public void setValue(String text, String charsetName) throws UnsupportedEncodingException {
        String name = charsetName.replace('_', '-');
        if (!Charset.isSupported(name)) {
            throw new UnsupportedEncodingException(charsetName);
        }
        this.textCharset = Charset.forName(name);
        this.value = text;
    }

    /**
     * The charset the text is in: the one setValue chose, else ISO-8859-1 at a fixed length, else
     * the body's encoding.
     */
    public Charset charset() {
        if (textCharset != null) {
            return textCharset;
        }
        return length > 0 || body == null ? StandardCharsets.ISO_8859_1 : TagFrameBody.charsetOf(body.getTextEncoding());
    }

    @Override
    public void read(byte[] data, int offset) throws StringWrapperException {
        checkOffset(data, offset);
        int count = length > 0 ? length : data.length - offset;
        if (offset + count > data.length) {
            throw new StringWrapperException("Not enough bytes for " + identifier + ": " + count + " wanted at " + offset + " of " + data.length);
        }
        String text = new String(data, offset, count, charset());
        // Terminators at the end are not part of the text.
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\0') {
            end--;
        }
        value = text.substring(0, end);
        size = count;
    }

    @Override
    public byte[] toBytes() {
        String text = value == null ? "" : value.toString();
        byte[] bytes = text.getBytes(charset());
        if (length > 0) {
            byte[] fixed = new byte[length];
            System.arraycopy(bytes, 0, fixed, 0, Math.min(length, bytes.length));
            return fixed;
        }
        return bytes;
    }
}
