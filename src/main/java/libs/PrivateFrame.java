/*
 * Holds a "PRIV" frame body made of two values, an owner string and raw data bytes; the
 * constructors set both directly, parse them from a ByteBuffer through the superclass, or copy
 * another frame.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PrivateFrame extends BinaryFrameBody implements Tagged, FrameSerializable {
    public PrivateFrame() {
        // A frame built with no arguments starts with an empty owner and zero-length data.
        setObjectValue("", "Owner");
        setObjectValue(new byte[0], "Data");
    }

    public PrivateFrame(final String owner, final byte[] data) {
        setObjectValue(owner, "Owner");
        setObjectValue(data, "Data");
    }

    @Override
    public final void addFields() {
        this.values.add(new Utf8StringValue("Owner", this));
        this.values.add(new ByteArrayField("Data", this));
    }

    @Override
    public final String frameIdentifier() {
        return "PRIV";
    }

    public PrivateFrame(final ByteBuffer buffer, final int i) throws ParseException2, BufferFormatException {
        super(buffer, i);
    }

    public PrivateFrame(final PrivateFrame privateFrame) {
        super(privateFrame);
    }
}
