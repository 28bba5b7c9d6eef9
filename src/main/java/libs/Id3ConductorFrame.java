/*
 * ID3 text frame with identifier "TPE3" (conductor in the ID3v2 standard). Its constructors take
 * an encoding byte and text, a buffer and count to parse, or a frame to copy, and pass each to the
 * text-frame base.
 */
package libs;

import java.nio.ByteBuffer;

public class Id3ConductorFrame extends Id3TextFrameBody implements Copyable, FrameBody {
    public Id3ConductorFrame() {
    }

    public Id3ConductorFrame(final byte b, final java.lang.String s) {
        super(b, s);
    }

    public Id3ConductorFrame(final ByteBuffer byteBuffer, final int n) throws TypedException, StringWrapperException {
        super(byteBuffer, n);
    }

    public Id3ConductorFrame(final Id3ConductorFrame id3ConductorFrame) {
        super(id3ConductorFrame);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TPE3";
    }
}
