/*
 * Defines an ID3 text frame body whose getIdentifier returns "TSOT". Each constructor hands its
 * arguments to the matching Id3TextFrameBody constructor, which does all the reading and copying.
 */
package libs;

import java.nio.ByteBuffer;

public class TsotRecord extends Id3TextFrameBody implements Copyable, FrameBody {
    public TsotRecord() {
    }

    public TsotRecord(byte b, java.lang.String str) {
        super(b, str);
    }

    public TsotRecord(ByteBuffer byteBuffer, int i) throws TypedException, StringWrapperException {
        super(byteBuffer, i);
    }

    public TsotRecord(TsotRecord tsotRecord) {
        super(tsotRecord);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TSOT";
    }
}
