package libs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One ADB wire message read from a stream: the 24-byte little-endian header (command, arg0, arg1,
 * payload length, payload checksum, command XOR 0xFFFFFFFF) and the payload, as
 * {@link PacketFactory} writes them.
 */
public final class PacketParser {
    /** The command, e.g. 0x4e584e43 (CNXN). */
    public final int type;
    /** The first argument, arg0. */
    public final int arg;
    /** The second argument, arg1: on channel messages the local id of the channel. */
    public final int channel;
    /** The payload, empty when the message carries none. */
    public final byte[] payload;

    public PacketParser(int type, int arg, int channel, byte[] payload) {
        this.type = type;
        this.arg = arg;
        this.channel = channel;
        this.payload = payload;
    }

    /**
     * Reads the next message from in. localId and remoteId are the connection's ids so far and
     * appear only in the error of a broken header.
     */
    public static PacketParser parse(InputStream in, int localId, int remoteId) throws IOException {
        DataInputStream input = new DataInputStream(in);
        byte[] header = new byte[PacketFactory.HEADER_SIZE];
        input.readFully(header);
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int command = buffer.getInt();
        int arg0 = buffer.getInt();
        int arg1 = buffer.getInt();
        int length = buffer.getInt();
        int checksum = buffer.getInt();
        int magic = buffer.getInt();
        if (magic != ~command || length < 0) {
            throw new IOException(String.format("Bad message header 0x%x (local %d, remote %d)", command, localId, remoteId));
        }
        byte[] payload = new byte[length];
        input.readFully(payload);
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        // Newer peers send 0 as the checksum; only a set checksum is checked.
        if (checksum != 0 && checksum != sum) {
            throw new IOException(String.format("Bad payload checksum of 0x%x", command));
        }
        return new PacketParser(command, arg0, arg1, payload);
    }
}
