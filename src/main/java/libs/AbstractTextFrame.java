package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 text information frame, as {@link Id3TextFrameBody}.
 */
public abstract class AbstractTextFrame extends Id3TextFrameBody {

    protected AbstractTextFrame() {
    }

    protected AbstractTextFrame(byte textEncoding, String text) {
        super(textEncoding, text);
    }

    protected AbstractTextFrame(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected AbstractTextFrame(AbstractTextFrame copy) {
        super(copy);
    }
}
