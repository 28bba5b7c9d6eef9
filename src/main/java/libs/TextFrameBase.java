package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 text information frame, as {@link Id3TextFrameBody}.
 */
public abstract class TextFrameBase extends Id3TextFrameBody {

    protected TextFrameBase() {
    }

    protected TextFrameBase(byte textEncoding, String text) {
        super(textEncoding, text);
    }

    protected TextFrameBase(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected TextFrameBase(TextFrameBase copy) {
        super(copy);
    }
}
