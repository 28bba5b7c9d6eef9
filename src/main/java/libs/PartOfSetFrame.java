/*
 * Frame body with the TPOS identifier. It is built from a byte with two Integers or a string, from
 * a buffer with a size, or from another instance. NumberPairFrame does all parsing and storage.
 */
package libs;

import java.nio.ByteBuffer;

public class PartOfSetFrame extends NumberPairFrame implements FrameSerializable, Tagged
{
    public PartOfSetFrame() {
    }

    public PartOfSetFrame(final byte b, final Integer n, final Integer n2) {
        super(b, n, n2);
    }

    public PartOfSetFrame(final byte b, final java.lang.String s) {
        super(b, s);
    }

    public PartOfSetFrame(final ByteBuffer byteBuffer, final int n) throws BufferFormatException, ParseException2 {
        super(byteBuffer, n);
    }

    public PartOfSetFrame(final PartOfSetFrame partOfSetFrame) {
        super(partOfSetFrame);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TPOS";
    }
}
