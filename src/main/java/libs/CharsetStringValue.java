package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A null-terminated string in the charset {@link #charset()} gives (ISO-8859-1 here), such as a
 * URL or an e-mail address.
 */
public class CharsetStringValue extends FrameField {

    public CharsetStringValue(String identifier, TagFrameBody body) {
        super(identifier, body);
    }

    public CharsetStringValue(CharsetStringValue copy) {
        super(copy);
    }

    /** The charset of the text. */
    public Charset charset() {
        return StandardCharsets.ISO_8859_1;
    }

    /** The bytes of the terminator: two for UTF-16, else one. */
    private int terminatorLength() {
        String name = charset().name();
        return name.startsWith("UTF-16") ? 2 : 1;
    }

    @Override
    public void read(byte[] data, int offset) throws StringWrapperException {
        checkOffset(data, offset);
        int step = terminatorLength();
        int end = offset;
        while (end + step <= data.length) {
            boolean zero = true;
            for (int i = 0; i < step; i++) {
                zero &= data[end + i] == 0;
            }
            if (zero) {
                break;
            }
            end += step;
        }
        if (end + step > data.length) {
            // No terminator: the text runs to the end of the body.
            value = new String(data, offset, data.length - offset, charset());
            size = data.length - offset;
            return;
        }
        value = new String(data, offset, end - offset, charset());
        size = end - offset + step;
    }

    @Override
    public byte[] toBytes() {
        byte[] text = (value == null ? "" : value.toString()).getBytes(charset());
        byte[] bytes = new byte[text.length + terminatorLength()];
        System.arraycopy(text, 0, bytes, 0, text.length);
        return bytes;
    }
}
