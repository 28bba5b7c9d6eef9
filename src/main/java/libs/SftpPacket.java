package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * One SFTP packet (SFTP v3), without its length: the type byte, then for a request its 32-bit
 * id, then the fields. A packet to send is written with the put methods; a received packet is
 * read with the read methods of {@link BaseRequest}.
 */
public final class SftpPacket extends BaseRequest {

    /** A packet of the type without a request id, such as INIT. */
    public SftpPacket(PacketType type) {
        super(type);
    }

    /** A request of the type with its request id. */
    public SftpPacket(PacketType type, long requestId) {
        super(type);
        setSequenceNumber(requestId);
    }

    /** A received packet: the bytes as read, without the length field. */
    public SftpPacket(byte[] received) {
        this.data = received;
        this.start = 0;
        this.end = received.length;
    }

    private void ensure(int more) {
        if (end + more > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, end + more)];
            System.arraycopy(data, 0, grown, 0, end);
            data = grown;
        }
    }

    /** Writes an unsigned 32-bit number (the low 32 bits of value). */
    public SftpPacket putInt(long value) {
        ensure(4);
        data[end++] = (byte) (value >>> 24);
        data[end++] = (byte) (value >>> 16);
        data[end++] = (byte) (value >>> 8);
        data[end++] = (byte) value;
        return this;
    }

    /** Writes an unsigned 32-bit number. */
    public SftpPacket putInt(int value) {
        return putInt(value & 0xFFFFFFFFL);
    }

    /** Other name of putInt(long): a 32-bit number, as INIT carries its version. */
    public SftpPacket putLong(long value) {
        return putInt(value);
    }

    /** Writes a 64-bit number, such as a file offset. */
    public SftpPacket putOffset(long value) {
        putInt(value >>> 32);
        return putInt(value & 0xFFFFFFFFL);
    }

    /** Writes length bytes of bytes from offset as an SSH string. */
    public SftpPacket putBytes(int offset, int length, byte[] bytes) {
        putInt(length);
        ensure(length);
        System.arraycopy(bytes, offset, data, end, length);
        end += length;
        return this;
    }

    /** Other name of putBytes: the data of a WRITE. */
    public SftpPacket putData(int offset, int length, byte[] bytes) {
        return putBytes(offset, length, bytes);
    }

    /** Writes a string in the character set. */
    public SftpPacket putString(String text, Charset charset) {
        byte[] bytes = text.getBytes(charset);
        return putBytes(0, bytes.length, bytes);
    }

    /** Writes the name of an extended request, in UTF-8. */
    public SftpPacket putExtension(String name) {
        return putString(name, StandardCharsets.UTF_8);
    }

    /** Writes the attributes as SFTP v3 ATTRS: the flags, then each field the flags name. */
    public SftpPacket putAttributes(FileAttributes attributes) {
        int flags = attributes.flags;
        putInt(flags);
        if (attributes.has(FileAttributes.SIZE)) {
            putOffset(attributes.size);
        }
        if (attributes.has(FileAttributes.UIDGID)) {
            putInt(attributes.uid);
            putInt(attributes.gid);
        }
        if (attributes.has(FileAttributes.PERMISSIONS)) {
            putInt(attributes.permissions.mask);
        }
        if (attributes.has(FileAttributes.ACMODTIME)) {
            putInt(attributes.atime);
            putInt(attributes.mtime);
        }
        if (attributes.has(FileAttributes.EXTENDED)) {
            Map extensions = attributes.extensions;
            putInt(extensions.size());
            for (Iterator it = extensions.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                putString(String.valueOf(entry.getKey()), StandardCharsets.UTF_8);
                Object value = entry.getValue();
                byte[] bytes = value instanceof byte[] ? (byte[]) value
                        : String.valueOf(value).getBytes(StandardCharsets.UTF_8);
                putBytes(0, bytes.length, bytes);
            }
        }
        return this;
    }

    /** The type in the next byte. */
    public PacketType getType() {
        return readPacketType();
    }

    /** Other name of readLong: the next unsigned 32-bit number. */
    public long readUInt() throws KeyMismatchException {
        return readLong();
    }

    /** How many bytes are left to read. */
    public int available() {
        return end - start;
    }
}
