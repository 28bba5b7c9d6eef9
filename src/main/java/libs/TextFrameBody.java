package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 text information frame, as {@link Id3TextFrameBody}.
 */
public abstract class TextFrameBody extends Id3TextFrameBody {

    protected TextFrameBody() {
    }

    /** The text of a number and a total, such as "3/12". */
    protected TextFrameBody(byte textEncoding, Integer number, Integer total) {
        super(textEncoding, numberPair(number, total));
    }

    protected TextFrameBody(byte textEncoding, String text) {
        super(textEncoding, text);
    }

    protected TextFrameBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected TextFrameBody(TextFrameBody copy) {
        super(copy);
    }
}
