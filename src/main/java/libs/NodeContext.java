package libs;

/** The bytes of an NTFS structure (an MFT record), read little-endian at offsets into it. */
public class NodeContext {
    public final byte[] data;

    public NodeContext(byte[] data) {
        this.data = data;
    }

    public int readByte(int offset) {
        return this.data[offset] & 0xff;
    }

    public int readShort(int offset) {
        return (this.data[offset] & 0xff) | (this.data[offset + 1] & 0xff) << 8;
    }

    public int readInt(int offset) {
        return readShort(offset) | readShort(offset + 2) << 16;
    }

    public long readLong(int offset) {
        return (readInt(offset) & 0xffffffffL) | ((long) readInt(offset + 4)) << 32;
    }
}
