package libs;

import java.nio.ByteBuffer;

/**
 * Text frame with the TDRL identifier. All reading and writing of the text comes from Id3TextFrameBody.
 */
public class RecordingDateFrame extends Id3TextFrameBody implements Tagged
{
    public RecordingDateFrame() {
    }

    public RecordingDateFrame(final byte by, final java.lang.String string) {
        super(by, string);
    }

    public RecordingDateFrame(final ByteBuffer byteBuffer, final int n) throws BufferFormatException, ParseException2 {
        super(byteBuffer, n);
    }

    public RecordingDateFrame(final RecordingDateFrame recordingDateFrame) {
        super(recordingDateFrame);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TDRL";
    }
}
