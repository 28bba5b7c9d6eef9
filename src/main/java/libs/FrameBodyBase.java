package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 frame.
 */
public abstract class FrameBodyBase extends TagFrameBody {

    protected FrameBodyBase() {
    }

    protected FrameBodyBase(FrameBodyBase copy) {
        super(copy);
    }

    protected FrameBodyBase(ByteBuffer buffer, int size) {
        super(buffer, size);
    }
}
