package libs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds ADB wire messages: a 24-byte little-endian header (command, arg0, arg1, payload length,
 * payload checksum, command XOR 0xFFFFFFFF) followed by the payload.
 */
public final class PacketFactory {
    public static final int HEADER_SIZE = 24;

    /** The system identity a host sends in its CNXN message: "host::" and a closing zero byte. */
    public static final byte[] identity = "host::\0".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    /**
     * A message carrying the whole payload, which may be null for none.
     */
    public static byte[] build(int command, int arg0, int arg1, byte[] payload) {
        return payload == null ? createData(command, arg0, arg1, null, 0, 0) : createData(command, arg0, arg1, payload, 0, payload.length);
    }

    public static byte[] createClose(int command, int arg0, int arg1, byte[] payload) {
        return build(command, arg0, arg1, payload);
    }

    /**
     * A message carrying length bytes of buf from offset.
     */
    public static byte[] createData(int command, int arg0, int arg1, byte[] buf, int offset, int length) {
        ByteBuffer out = ByteBuffer.allocate(HEADER_SIZE + length).order(ByteOrder.LITTLE_ENDIAN);
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum += buf[offset + i] & 0xFF;
        }
        out.putInt(command);
        out.putInt(arg0);
        out.putInt(arg1);
        out.putInt(length);
        out.putInt(checksum);
        out.putInt(~command);
        if (length > 0) {
            out.put(buf, offset, length);
        }
        return out.array();
    }
}
