package libs;

import java.nio.charset.Charset;

/**
 * A null-terminated string in the text encoding of the body that holds it, such as the
 * description of a comment or lyrics frame.
 */
public class EncodedStringValue extends CharsetStringValue {

    public EncodedStringValue(String identifier, TagFrameBody body) {
        super(identifier, body);
    }

    public EncodedStringValue(EncodedStringValue copy) {
        super(copy);
    }

    @Override
    public Charset charset() {
        return TagFrameBody.charsetOf(body == null ? 0 : body.getTextEncoding());
    }
}
