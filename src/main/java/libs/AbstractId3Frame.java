package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 text information frame, as {@link Id3TextFrameBody}.
 */
public abstract class AbstractId3Frame extends Id3TextFrameBody {

    protected AbstractId3Frame() {
    }

    protected AbstractId3Frame(byte textEncoding, String text) {
        super(textEncoding, text);
    }

    protected AbstractId3Frame(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected AbstractId3Frame(AbstractId3Frame copy) {
        super(copy);
    }
}
