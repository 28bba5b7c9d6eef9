/*
 * Byte writer that reserves a four-byte length header at the front; callers write the payload and
 * then call writeLengthHeader.
 */
package libs;

public final class PacketBuffer2 extends ByteWriter {
    public PacketBuffer2() {
        this(35000);
    }

    /**
     * Capacity is the payload length plus four, and a zero int is written as the header
     * placeholder.
     */
    public PacketBuffer2(int len) {
        super((byte) 1, len + 4);
        writeInt(0);
    }

    public final int getCount() {
        return count;
    }

    // Stores the payload length, without the 4-byte header, big-endian in the header.
    public final void writeLengthHeader() {
        // For example, a count of 10 stores 6 as bytes 0, 0, 0, 6.
        buf[0] = (byte) ((count - 4) >> 24);
        buf[1] = (byte) ((count - 4) >> 16);
        buf[2] = (byte) ((count - 4) >> 8);
        buf[3] = (byte) ((count - 4));
    }

    /**
     * Returns the previous count, so a caller can move the write position and later restore it.
     */
    public final int setCount(int p) {
        int s = count;
        count = p;
        return s;
    }

    @Override
    public final void reset() {
        super.reset();
        writeInt(0);
    }
}
