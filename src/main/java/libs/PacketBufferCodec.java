/*
 * Reads and writes a descriptor holding two origin values, two size values, a frame type and an
 * optional payload buffer. write() emits the base fields, then a PacketBody of frameType holding a
 * PacketHeader and a TerminatorItem. The header carries one PayloadItem only when the buffer has
 * bytes remaining, and an empty item list otherwise. read() reverses this, finding the header by
 * id 4 and the payload by id 5 inside it.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PacketBufferCodec extends PackedIntField {
    public ByteBuffer buffer;
    public int originX;
    public int originY;
    public int sizeX;
    public int sizeY;
    public int frameType;

    public PacketBufferCodec(AtomContext context) {
        super(context);
    }

    @Override
    public final void write(ByteBuffer buffer) {
        super.write(buffer);
        Buffer payload = this.buffer;
        if (payload != null && payload.remaining() > 0) {
            ArrayList list = new ArrayList();
            ArrayList payloadItems = new ArrayList();
            payloadItems.add(new PayloadItem(this.buffer));
            list.add(new PacketHeader(originX, originY, sizeX, sizeY, payloadItems));
            list.add(new TerminatorItem());
            new PacketBody(frameType, list).writeTo(buffer);
            return;
        }
        ArrayList list = new ArrayList();
        list.add(new PacketHeader(originX, originY, sizeX, sizeY, new ArrayList()));
        list.add(new TerminatorItem());
        new PacketBody(frameType, list).writeTo(buffer);
    }

    @Override
    public final int getSize() {
        return 64;
    }

    @Override
    public final void read(ByteBuffer buffer) {
        super.read(buffer);
        PacketBody body = (PacketBody) Mp4Descriptor.parse(buffer, TypeTagRegistry.INSTANCE);
        frameType = body.frameType;
        PacketHeader header = (PacketHeader) NodeGroup.findById(body, 4);
        // The header's type, length, offset and count fields carry originX, originY, sizeX and
        // sizeY, in that order.
        originX = header.type;
        originY = header.length;
        sizeX = header.offset;
        sizeY = header.count;
        this.buffer = ((PayloadItem) NodeGroup.findById(header, 5)).data;
    }
}
