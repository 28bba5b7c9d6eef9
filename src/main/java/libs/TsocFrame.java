/*
 * Text frame body with identifier "TSOC". Its constructors hand off to TextFrameBody: from a byte
 * and a string, by parsing a buffer with a size, by copying another TsocFrame, or with no
 * arguments.
 */
package libs;

import java.nio.ByteBuffer;

public class TsocFrame extends TextFrameBody implements Copyable, FrameBody {
    @Override
    public final String getIdentifier() {
        return "TSOC";
    }

    public TsocFrame(byte b, String str) {
        super(b, str);
    }

    public TsocFrame(ByteBuffer byteBuffer, int i) throws TypedException, StringWrapperException {
        super(byteBuffer, i);
    }

    public TsocFrame(TsocFrame tsocFrame) {
        super(tsocFrame);
    }

    public TsocFrame() {
    }
}
