package libs;

import java.nio.ByteBuffer;

/** The decoder-specific information descriptor (tag 5): bytes the decoder is set up with. */
public final class PayloadItem extends Mp4Descriptor {
    public final ByteBuffer data;

    public PayloadItem(ByteBuffer data) {
        super(5);
        this.data = data;
    }

    public static PayloadItem parse(ByteBuffer buffer, ParseContext ctx) {
        return new PayloadItem(buffer.slice());
    }

    @Override
    public void write(ByteBuffer output) {
        output.put(this.data.duplicate());
    }
}
