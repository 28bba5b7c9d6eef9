package libs;

import java.nio.ByteBuffer;

/**
 * Text frame with the MVNM identifier. Parsing, copying and text storage all come from Id3TextFrameBody.
 */
public class MovementNameFrame extends Id3TextFrameBody implements FrameSerializable, Tagged
{
    public MovementNameFrame() {
    }

    public MovementNameFrame(final byte by, final java.lang.String string) {
        super(by, string);
    }

    public MovementNameFrame(final ByteBuffer byteBuffer, final int n) throws BufferFormatException, ParseException2 {
        super(byteBuffer, n);
    }

    public MovementNameFrame(final MovementNameFrame movementNameFrame) {
        super(movementNameFrame);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "MVNM";
    }
}
