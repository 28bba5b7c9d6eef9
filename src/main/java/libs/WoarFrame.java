/*
 * URL frame body whose identifier is "WOAR". Its constructors defer to UrlFrameBody to build an
 * empty, named, buffer-read or copied frame.
 */
package libs;

import java.nio.ByteBuffer;

public class WoarFrame extends UrlFrameBody implements Copyable, FrameBody {
    public WoarFrame() {
    }

    public WoarFrame(java.lang.String name) {
        super(name);
    }

    public WoarFrame(ByteBuffer buffer, int offset) throws TypedException, StringWrapperException {
        super(buffer, offset);
    }

    public WoarFrame(WoarFrame other) {
        super(other);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "WOAR";
    }
}
