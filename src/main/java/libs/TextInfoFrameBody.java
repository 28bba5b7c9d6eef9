package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 text information frame, as {@link Id3TextFrameBody}.
 */
public abstract class TextInfoFrameBody extends Id3TextFrameBody {

    protected TextInfoFrameBody() {
    }

    protected TextInfoFrameBody(byte textEncoding, String text) {
        super(textEncoding, text);
    }

    protected TextInfoFrameBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected TextInfoFrameBody(TextInfoFrameBody copy) {
        super(copy);
    }
}
