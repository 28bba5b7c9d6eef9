/*
 * Reads and writes a packet header that sits before a group of child nodes. parse takes, in order,
 * a type byte, one ignored byte, a 24-bit length, an int offset and an int count, then hands the
 * rest to NodeGroup.parse. write puts the same fields back in that order and then the children.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PacketHeader extends NodeGroup {
    public final int type;
    public final int length;
    public final int offset;
    public final int count;

    public PacketHeader(int type, int length, int offset, int count, ArrayList children) {
        super(4, children);
        this.type = type;
        this.length = length;
        this.offset = offset;
        this.count = count;
    }

    public static PacketHeader parse(ByteBuffer buffer, ParseContext ctx) {
        int type = buffer.get() & 0xff;
        // This byte is read and discarded. write always puts 21 in its place.
        buffer.get();
        // 24-bit big-endian length
        int length = (buffer.get() & 0xff) << 16 | buffer.getShort() & 0xffff;
        int offset = buffer.getInt();
        int count = buffer.getInt();
        NodeGroup group = NodeGroup.parse(buffer, ctx);
        return new PacketHeader(type, length, offset, count, group.children);
    }

    @Override
    public final void write(ByteBuffer buffer) {
        buffer.put((byte) this.type);
        buffer.put((byte) 21);
        int i = this.length;
        // Only the low 24 bits of length are written. For example, 0x010203 goes out as 0x01
        // followed by the short 0x0203.
        buffer.put((byte) (i >> 16));
        buffer.putShort((short) i);
        buffer.putInt(this.offset);
        buffer.putInt(this.count);
        super.write(buffer);
    }
}
