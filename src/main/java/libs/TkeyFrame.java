/*
 * Text frame body with identifier "TKEY". Its constructors hand off to TextFrameBody: from a byte
 * and a string, by parsing a buffer with a size, by copying another TkeyFrame, or with no
 * arguments.
 */
package libs;

import java.nio.ByteBuffer;

public class TkeyFrame extends TextFrameBody implements Copyable, FrameBody {
    @Override
    public final String getIdentifier() {
        return "TKEY";
    }

    public TkeyFrame(byte b, String str) {
        super(b, str);
    }

    public TkeyFrame(ByteBuffer byteBuffer, int i) throws TypedException, StringWrapperException {
        super(byteBuffer, i);
    }

    public TkeyFrame(TkeyFrame tkeyFrame) {
        super(tkeyFrame);
    }

    public TkeyFrame() {
    }
}
