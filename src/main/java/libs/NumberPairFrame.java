package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 text frame that holds a number and a total, such as "3/12".
 */
public abstract class NumberPairFrame extends Id3TextFrameBody {

    protected NumberPairFrame() {
    }

    protected NumberPairFrame(byte textEncoding, Integer number, Integer total) {
        super(textEncoding, numberPair(number, total));
    }

    protected NumberPairFrame(byte textEncoding, String text) {
        super(textEncoding, text);
    }

    protected NumberPairFrame(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected NumberPairFrame(NumberPairFrame copy) {
        super(copy);
    }
}
