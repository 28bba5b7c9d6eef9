package libs;

import java.nio.ByteBuffer;

/**
 * ID3v2 text frame "TCOP"; the constructors only forward to TextFrameBase for parsing, copying or
 * building.
 */
public class CopyrightFrame extends TextFrameBase implements Copyable, FrameBody {
    public CopyrightFrame() {
    }

    public CopyrightFrame(ByteBuffer frameData, int frameSize) throws TypedException, StringWrapperException {
        super(frameData, frameSize);
    }

    public CopyrightFrame(CopyrightFrame frame) {
        super(frame);
    }

    public CopyrightFrame(byte encoding, java.lang.String value) {
        super(encoding, value);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TCOP";
    }
}
