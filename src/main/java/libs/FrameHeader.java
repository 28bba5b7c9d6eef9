/*
 * Reads an 8-byte frame header from a channel at its current position. It records where the header
 * started, a tag decoded by ByteDecoder.readString, and a 32-bit size in the configured byte
 * order; toString joins the three.
 */
package libs;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public final class FrameHeader {
    public long size;
    public final ByteOrder byteOrder;
    public long startLocation;
    public java.lang.String tag;

    public FrameHeader(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public final void readHeader(RandomAccessHandle randomAccessHandle) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        FileChannel channel = (FileChannel) randomAccessHandle.channel;
        this.startLocation = channel.position();
        randomAccessHandle.readFully(buffer);
        // The byte order affects only the size read by getInt; it is set before the buffer is
        // rewound for decoding.
        buffer.order(this.byteOrder);
        ((Buffer) buffer).position(0);
        this.tag = ByteDecoder.readString(buffer);
        this.size = buffer.getInt();
    }

    public final java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.tag);
        sb.append(":Size:");
        sb.append(this.size);
        sb.append("startLocation:");
        sb.append(this.startLocation);
        return sb.toString();
    }
}
