package libs;

import java.nio.charset.Charset;

/**
 * The bytes of an SFTP packet, read from start and written at end. Numbers are big-endian and
 * strings carry a 32-bit length, as the protocol writes them.
 */
public class BaseRequest {
    public byte[] data;
    /** Where the next read starts. */
    public int start;
    /** Where the next write goes; the bytes before it are the packet. */
    public int end;

    public BaseRequest() {
        this.data = new byte[256];
    }

    /** A request of the type: the type's byte comes first. */
    public BaseRequest(RequestTarget type) {
        this();
        ensure(1);
        data[end++] = type.toByte();
    }

    private void ensure(int more) {
        if (end + more > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, end + more)];
            System.arraycopy(data, 0, grown, 0, end);
            data = grown;
        }
    }

    /** Sets the request id, the 32-bit number that follows the type byte. */
    public final void setSequenceNumber(long id) {
        if (end < 5) {
            ensure(5 - end);
            end = 5;
        }
        data[1] = (byte) (id >>> 24);
        data[2] = (byte) (id >>> 16);
        data[3] = (byte) (id >>> 8);
        data[4] = (byte) id;
    }

    /** The packet type in the next byte (UNKNOWN at the end of the packet or for an unknown number). */
    public final PacketType readPacketType() {
        if (start >= end) {
            return PacketType.UNKNOWN;
        }
        return PacketType.fromByte(data[start++]);
    }

    /** The next unsigned 32-bit number. */
    public final long readLong() throws KeyMismatchException {
        if (end - start < 4) {
            throw new KeyMismatchException("Underflow: 4 bytes needed, " + (end - start) + " left");
        }
        long value = (data[start] & 0xFFL) << 24 | (data[start + 1] & 0xFFL) << 16 | (data[start + 2] & 0xFFL) << 8 | data[start + 3] & 0xFFL;
        start += 4;
        return value;
    }

    /** The next string: a 32-bit length, then that many bytes in the character set. */
    public final String readString(Charset charset) throws KeyMismatchException {
        long length = readLong();
        if (length > end - start) {
            throw new KeyMismatchException("Bad string length " + length);
        }
        String text = new String(data, start, (int) length, charset);
        start += (int) length;
        return text;
    }
}
