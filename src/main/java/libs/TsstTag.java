/*
 * Text frame body whose identifier is always "TSST"; each constructor hands its arguments
 * unchanged to TextFrameBody, which handles them.
 */
package libs;

import java.nio.ByteBuffer;

public class TsstTag extends TextFrameBody implements FrameBody, Copyable {
    public TsstTag() {
    }

    public TsstTag(byte b, java.lang.String str) {
        super(b, str);
    }

    public TsstTag(ByteBuffer byteBuffer, int i) throws FrameReadException, FrameDataException {
        super(byteBuffer, i);
    }

    public TsstTag(TsstTag tsstTag) {
        super(tsstTag);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TSST";
    }
}
