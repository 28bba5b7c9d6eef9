package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of one packet: an SSH message built or read in a growing buffer (written at
 * position, read from offset, numbers big-endian, strings with a 32-bit length), or one
 * complete packet of an Ogg stream (data).
 */
public class Packet {
    public final byte kind;
    /** The packet's bytes as read from an Ogg stream. */
    public byte[] data;
    /** The SSH message's bytes; those before position are written. */
    public byte[] buffer;
    /** Where the next write goes. */
    public int position;
    /** Where the next read starts. */
    public int offset;

    /** An SSH message of the type: the type's byte comes first. */
    public Packet(MessageType type) {
        this.kind = 1;
        this.buffer = new byte[256];
        putByte(type.toByte());
    }

    /** A complete Ogg packet. */
    public Packet(byte kind, byte[] data) {
        this.kind = kind;
        this.data = data;
        this.buffer = data;
        this.position = data.length;
    }

    /** Makes room for count more bytes after position. */
    public final void ensureCapacity(int count) {
        if (position + count > buffer.length) {
            byte[] grown = new byte[Math.max(buffer.length * 2, position + count)];
            System.arraycopy(buffer, 0, grown, 0, position);
            buffer = grown;
        }
    }

    /** Moves the write position, for bytes written straight into buffer. */
    public final void setPosition(int position) {
        this.position = position;
    }

    public final void putByte(byte value) {
        ensureCapacity(1);
        buffer[position++] = value;
    }

    /** Writes an unsigned 32-bit number. */
    public final void putLong(long value) {
        ensureCapacity(4);
        buffer[position++] = (byte) (value >>> 24);
        buffer[position++] = (byte) (value >>> 16);
        buffer[position++] = (byte) (value >>> 8);
        buffer[position++] = (byte) value;
    }

    /** Writes the text as UTF-8 after its length. */
    public final void putString(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        putLong(bytes.length);
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    /** Reads a string: a 32-bit length, then that many bytes in the character set. */
    public final String readString(Charset charset) throws KeyMismatchException {
        if (position - offset < 4) {
            throw new KeyMismatchException("Underflow: 4 bytes needed, " + (position - offset) + " left");
        }
        long length = (buffer[offset] & 0xFFL) << 24 | (buffer[offset + 1] & 0xFFL) << 16 | (buffer[offset + 2] & 0xFFL) << 8 | buffer[offset + 3] & 0xFFL;
        if (length > position - offset - 4) {
            throw new KeyMismatchException("Bad string length " + length);
        }
        String text = new String(buffer, offset + 4, (int) length, charset);
        offset += 4 + (int) length;
        return text;
    }
}
