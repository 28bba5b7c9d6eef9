/*
 * Frame body type that keeps every construction path of TextFrameBody (empty, byte plus string,
 * parsed from a ByteBuffer with an int argument, copy) and differs only in reporting a fixed
 * four-character identifier.
 */
package libs;

import java.nio.ByteBuffer;

public class ProtocolEntry extends TextFrameBody
        implements FrameBody, Copyable {
    public ProtocolEntry() {
    }

    public ProtocolEntry(byte b, String s) {
        super(b, s);
    }

    public ProtocolEntry(ByteBuffer bb, int v) throws TypedException, StringWrapperException {
        super(bb, v);
    }

    public ProtocolEntry(ProtocolEntry protocolEntry) {
        super(protocolEntry);
    }

    @Override
    public final String getIdentifier() {
        return "TOLY";
    }
}
