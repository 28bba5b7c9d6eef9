package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class AtomHeader {
    public long size;
    public String type;

    public AtomHeader(ByteSource source) throws IOException {
        long size = source.readUInt32();
        this.size = size;
        this.type = source.readFourCC(4);
        if (size == 1L) {
            this.size = source.readUInt64();
        } else if (size == 0L) {
            this.size = -1L;
        }
    }

    public AtomHeader(AtomHeader header) {
        size = header.size;
        type = header.type;
    }

    public AtomHeader() {
    }

    /**
     * Reads a header at the buffer's position: a big-endian 32-bit size, then the four-character
     * type, then a 64-bit size when the first size is 1. The buffer's order is left big-endian.
     */
    public void read(ByteBuffer buffer) {
        buffer.order(ByteOrder.BIG_ENDIAN);
        long size = buffer.getInt() & 0xFFFFFFFFL;
        byte[] type = new byte[4];
        buffer.get(type);
        this.type = new String(type, StandardCharsets.ISO_8859_1);
        if (size == 1L) {
            size = buffer.getLong();
        } else if (size == 0L) {
            size = -1L;
        }
        this.size = size;
    }

    /** The size of the atom in bytes, header included. */
    public int getLength() {
        return (int) size;
    }
}
