/*
 * An ID3 text frame body whose identifier is always TSSE. It can be built from a type byte and a
 * value, parsed from a buffer of a given frame size, or copied from another instance.
 */
package libs;

import java.nio.ByteBuffer;

public class TsseElement extends Id3TextFrameBody implements FrameSerializable, Tagged {
    public TsseElement() {
    }

    public TsseElement(byte type, java.lang.String value) {
        super(type, value);
    }

    public TsseElement(ByteBuffer data, int frameSize) throws ParseException2, BufferFormatException {
        super(data, frameSize);
    }

    public TsseElement(TsseElement obj) {
        super(obj);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "TSSE";
    }
}
