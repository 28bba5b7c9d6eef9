/*
 * Text frame body with the identifier "GRP1". Parsing, copying and encoding come from
 * TextFrameBase, and each constructor passes its arguments straight through.
 */
package libs;

import java.nio.ByteBuffer;

public class GroupFrame extends TextFrameBase implements Copyable, FrameBody {
    public GroupFrame() {
    }

    public GroupFrame(ByteBuffer frameData, int frameSize) throws TypedException, StringWrapperException {
        super(frameData, frameSize);
    }

    public GroupFrame(GroupFrame obj) {
        super(obj);
    }

    public GroupFrame(byte encoding, java.lang.String value) {
        super(encoding, value);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "GRP1";
    }
}
