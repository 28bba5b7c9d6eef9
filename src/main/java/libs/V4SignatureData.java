package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * The content of an APK Signature Scheme v4 file (.idsig): the serialized hashing info and
 * signing infos; and the little-endian writing of its fields.
 */
public final class V4SignatureData {
    public final byte[] hashingInfo;
    public final byte[] signingInfo;
    public final byte kind;

    public V4SignatureData(byte[] hashingInfo, byte[] signingInfo, byte kind) {
        this.hashingInfo = hashingInfo;
        this.signingInfo = signingInfo;
        this.kind = kind;
    }

    /** The size of a length-prefixed byte field: 4 plus the bytes (4 for none). */
    public static int sizeOf(byte[] bytes) {
        return 4 + (bytes == null ? 0 : bytes.length);
    }

    /** Writes a length-prefixed byte field (length 0 for none). */
    public static void putBytes(ByteBuffer buffer, byte[] bytes) {
        if (bytes == null) {
            buffer.putInt(0);
            return;
        }
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    /** Writes a 32-bit number, little-endian. */
    public static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write(value >>> 8 & 0xFF);
        out.write(value >>> 16 & 0xFF);
        out.write(value >>> 24 & 0xFF);
    }
}
