package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

/** Reads numbers, text and four-character codes from the byte buffers of media files. */
public final class ByteDecoder {
    public static final Logger logger = Logger.getLogger("audio");

    private ByteDecoder() {
    }

    /** length bytes from index offset of the buffer as text; the position does not move. */
    public static String decode(ByteBuffer buffer, int offset, int length, Charset charset) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer.get(offset + i);
        }
        return new String(bytes, charset);
    }

    public static String readString(ByteBuffer buffer, int offset, int length, Charset charset) {
        return decode(buffer, offset, length, charset);
    }

    /**
     * The bytes from index start to index end (both included) as a big-endian unsigned number;
     * the position does not move. For example, bytes 01 02 give 258.
     */
    public static int readInt(ByteBuffer buffer, int start, int end) {
        int value = 0;
        for (int i = start; i <= end; i++) {
            value = (value << 8) | (buffer.get(i) & 0xFF);
        }
        return value;
    }

    /** The next four bytes as an ISO-8859-1 code such as "RIFF"; the position moves past them. */
    public static String readFourCC(ByteBuffer buffer) {
        byte[] bytes = new byte[4];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public static String readString(ByteBuffer buffer) { return readFourCC(buffer); }

    /**
     * The next size bytes of the file as a little-endian buffer at position 0 (the order of RIFF
     * files); the file's position moves past them.
     */
    public static ByteBuffer readBytes(RandomAccessHandle handle, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        handle.readFully(buffer);
        buffer.flip();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    /**
     * The value as four bytes, least significant first, as Vorbis comments store their lengths
     * and counts. For example, 258 gives 02 01 00 00.
     */
    public static byte[] toBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }
}
