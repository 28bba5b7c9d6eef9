package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/** The elementary stream descriptor (tag 3): the stream's id, then its descriptors. */
public final class PacketBody extends NodeGroup {
    /** The elementary stream id. */
    public final int frameType;

    public PacketBody(int frameType, ArrayList children) {
        super(3, children);
        this.frameType = frameType;
    }

    /** Layout: 16-bit id, a flags byte (no dependency, URL or OCR stream is read), descriptors. */
    public static PacketBody parse(ByteBuffer buffer, ParseContext ctx) {
        int id = buffer.getShort() & 0xFFFF;
        buffer.get();
        NodeGroup group = NodeGroup.parse(buffer, ctx);
        return new PacketBody(id, group.children);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putShort((short) this.frameType);
        buffer.put((byte) 0);
        super.write(buffer);
    }
}
