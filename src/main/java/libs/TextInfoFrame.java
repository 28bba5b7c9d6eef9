package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 text information frame, as {@link Id3TextFrameBody}.
 */
public abstract class TextInfoFrame extends Id3TextFrameBody {

    protected TextInfoFrame() {
    }

    protected TextInfoFrame(byte textEncoding, String text) {
        super(textEncoding, text);
    }

    protected TextInfoFrame(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected TextInfoFrame(TextInfoFrame copy) {
        super(copy);
    }
}
