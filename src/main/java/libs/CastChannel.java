package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The connection to a cast device: over the socket given (the device's TLS port), each message
 * goes as a 4-byte big-endian length followed by the CastMessage protocol buffer, whose payload
 * is the JSON text {"type":...} of the message.
 */
public final class CastChannel {

    /** The sender id this side uses in every message. */
    public static final String SOURCE_ID = "sender-0";

    /** The connection to the device. */
    public final Socket socket;

    public CastChannel(Socket socket) {
        this.socket = socket;
    }

    /** Logs a failure of the channel. */
    public static void logError(String message, Throwable error) {
        AppLog.errorTagged("CAST", message + ": " + StringUtils2.errorMessage(error));
    }

    /**
     * Sends the message in the namespace to the receiver destinationId; messages are written
     * one at a time.
     */
    public void sendMessage(String namespace, CastMessage message, String destinationId) throws IOException {
        String type = message.getClass().getSimpleName();
        if (type.endsWith("Message")) {
            type = type.substring(0, type.length() - "Message".length());
        }
        String payload = "{\"type\":\"" + type.toUpperCase(Locale.ROOT) + "\"}";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // protocol_version (field 1) CASTV2_1_0 = 0
        writeVarint(body, 1 << 3);
        writeVarint(body, 0);
        writeString(body, 2, SOURCE_ID);
        writeString(body, 3, destinationId);
        writeString(body, 4, namespace);
        // payload_type (field 5) STRING = 0
        writeVarint(body, 5 << 3);
        writeVarint(body, 0);
        writeString(body, 6, payload);
        byte[] bytes = body.toByteArray();
        synchronized (this) {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[] {(byte) (bytes.length >>> 24), (byte) (bytes.length >>> 16),
                    (byte) (bytes.length >>> 8), (byte) bytes.length});
            out.write(bytes);
            out.flush();
        }
    }

    /** Writes a length-delimited field holding the UTF-8 text. */
    private static void writeString(ByteArrayOutputStream out, int field, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarint(out, field << 3 | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** Writes the value as a protocol buffer varint. */
    private static void writeVarint(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7F) != 0) {
            out.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
