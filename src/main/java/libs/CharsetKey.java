package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A string that takes the rest of the frame body, in the charset {@link #getCharset()} gives
 * (ISO-8859-1 here).
 */
public class CharsetKey extends FrameField {

    public CharsetKey(String identifier, TagFrameBody body) {
        super(identifier, body);
    }

    public CharsetKey(CharsetKey copy) {
        super(copy);
    }

    /** The charset of the text. */
    public Charset getCharset() {
        return StandardCharsets.ISO_8859_1;
    }

    @Override
    public void read(byte[] data, int offset) throws StringWrapperException {
        checkOffset(data, offset);
        value = new String(data, offset, data.length - offset, getCharset());
        size = data.length - offset;
    }

    @Override
    public byte[] toBytes() {
        return (value == null ? "" : value.toString()).getBytes(getCharset());
    }
}
