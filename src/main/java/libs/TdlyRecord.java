package libs;

import java.nio.ByteBuffer;

/**
 * Frame body with no data handling of its own; all four constructors delegate to Id3TextFrameBody.
 */
public class TdlyRecord extends Id3TextFrameBody implements Copyable, FrameBody {

    public TdlyRecord() {
    }

    public TdlyRecord(byte encoding, java.lang.String information) {
        super(encoding, information);
    }

    public TdlyRecord(ByteBuffer byteBuffer, int size)
            throws TypedException, StringWrapperException {
        super(byteBuffer, size);
    }

    public TdlyRecord(TdlyRecord object) {
        super(object);
    }

    /**
     * This tag identifies the frame that this body belongs to.
     */
    @Override
    public final java.lang.String getIdentifier() {
        return "TDLY";
    }
}
