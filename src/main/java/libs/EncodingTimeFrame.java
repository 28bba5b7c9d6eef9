package libs;

import java.nio.ByteBuffer;

/**
 * TDEN text frame; all parsing and storage are inherited from Id3TextFrameBody.
 */
public class EncodingTimeFrame extends Id3TextFrameBody implements Tagged {

    /**
     * Creates a new EncodingTimeFrame instance
     */
    public EncodingTimeFrame() {
        super();
    }

    public EncodingTimeFrame(ByteBuffer data, int frameSize)
            throws ParseException2, BufferFormatException {
        super(data, frameSize);
    }

    public EncodingTimeFrame(byte textEncoding, String description) {
        super(textEncoding, description);
    }

    public EncodingTimeFrame(EncodingTimeFrame copy) {
        super(copy);
    }

    /**
     * The frame ID is fixed, so every instance reports the same identifier.
     */
    @Override
    public final String getIdentifier() {
        return ("TDEN");
    }
}
