/*
 * Text frame body for the ID3v2 TBPM frame (beats per minute); all four constructors delegate
 * unchanged to Id3TextFrameBody, and getIdentifier is final, so subclasses cannot change the ID.
 */
package libs;

import java.nio.ByteBuffer;

public class BpmFrame extends Id3TextFrameBody implements Copyable, FrameBody {
    public BpmFrame() {
        super();
    }

    public BpmFrame(byte encoding, String text) {
        super(encoding, text);
    }

    public BpmFrame(ByteBuffer buffer, int size) throws TypedException, StringWrapperException {
        super(buffer, size);
    }

    public BpmFrame(BpmFrame other) {
        super(other);
    }

    @Override  // libs.Id3TextFrameBody
    public final String getIdentifier() {
        return "TBPM";
    }
}
