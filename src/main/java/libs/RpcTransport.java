package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Makes connection-oriented DCE/RPC calls (C706 chapter 12, MS-RPCE 2.2.2) over a named pipe:
 * binds to the interface of {@link #binding} once, then sends each call as one request PDU and
 * collects the stub data of the response fragments. Calls carry no authentication.
 */
public final class RpcTransport {

    /** The NDR transfer syntax, version 2. */
    public static final UUID NDR = UUID.fromString("8a885d04-1ceb-11c9-9fe8-08002b104860");
    /** The largest fragment this side sends or takes. */
    public static final int MAX_FRAGMENT = 4280;

    /** What a bind settled: the fragment sizes and the association group. */
    public static final class Association {
        public int maxTransmit;
        public int maxReceive;
        public int groupId;
    }

    /** The security provider of authenticated calls; the calls made here are unauthenticated. */
    public Object auth;
    /** The association the last bind settled, or null before the first call binds. */
    public Association context;
    /** Whether the pipe is open for calls. */
    public boolean ready;
    public NamedPipe pipe;
    public RpcBinding binding;
    public int callId = 1;

    /**
     * Calls request over the pipe: binds first when there is no association yet or rebind is set,
     * then sends the request and hands the response's stub data to the request to decode. A
     * rejected bind or a fault answer throws IOException.
     */
    public void call(ShareEnumRequest request, boolean rebind) throws IOException {
        if (!ready) {
            throw new IOException("The pipe is not open: " + binding);
        }
        if (context == null || rebind) {
            bind();
        }
        byte[] stub = request.encode();
        ByteBuffer pdu = header(0, 24 + stub.length);
        pdu.putInt(stub.length);
        pdu.putShort((short) 0);
        pdu.putShort((short) request.opnum);
        pdu.put(stub);
        request.decode(exchange(pdu.array()));
    }

    /** Binds the pipe to the binding's interface with the NDR transfer syntax. */
    public void bind() throws IOException {
        ByteBuffer pdu = header(11, 72);
        pdu.putShort((short) MAX_FRAGMENT);
        pdu.putShort((short) MAX_FRAGMENT);
        pdu.putInt(0);
        // one presentation context, id 0, with one transfer syntax
        pdu.put((byte) 1).put((byte) 0).putShort((short) 0);
        pdu.putShort((short) 0).put((byte) 1).put((byte) 0);
        putUuid(pdu, binding.interfaceId);
        pdu.putShort((short) binding.majorVersion).putShort((short) binding.minorVersion);
        putUuid(pdu, NDR);
        pdu.putInt(2);
        Reader reader = new Reader(pipe.transact(pdu.array()));
        byte[] ack = reader.nextFragment();
        int type = ack[2];
        if (type != 12) {
            throw new IOException("DCE/RPC bind rejected (PDU type " + type + ") by " + binding);
        }
        ByteBuffer in = ByteBuffer.wrap(ack).order(ByteOrder.LITTLE_ENDIAN);
        Association association = new Association();
        association.maxTransmit = in.getShort(16) & 0xFFFF;
        association.maxReceive = in.getShort(18) & 0xFFFF;
        association.groupId = in.getInt(20);
        // The secondary address (a counted string), padded to 4 bytes, precedes the result list.
        int position = 26 + (in.getShort(24) & 0xFFFF);
        position = (position + 3) & ~3;
        int result = in.getShort(position + 4) & 0xFFFF;
        if (result != 0) {
            int reason = in.getShort(position + 6) & 0xFFFF;
            throw new IOException("DCE/RPC bind refused by " + binding + ": result " + result + ", reason " + reason);
        }
        this.context = association;
    }

    /** Sends pdu and returns the stub data of the response fragments, in order. */
    public byte[] exchange(byte[] pdu) throws IOException {
        Reader reader = new Reader(pipe.transact(pdu));
        ByteArrayOutputStream stub = new ByteArrayOutputStream();
        while (true) {
            byte[] fragment = reader.nextFragment();
            ByteBuffer in = ByteBuffer.wrap(fragment).order(ByteOrder.LITTLE_ENDIAN);
            int type = fragment[2];
            if (type == 3) {
                throw new IOException(java.lang.String.format("DCE/RPC fault 0x%08x from %s", in.getInt(24), binding));
            }
            if (type != 2) {
                throw new IOException("Unexpected DCE/RPC PDU type " + type + " from " + binding);
            }
            int authLength = in.getShort(10) & 0xFFFF;
            // An authentication verifier, with its 8-byte trailer, ends the fragment.
            int end = fragment.length - (authLength > 0 ? authLength + 8 : 0);
            stub.write(fragment, 24, end - 24);
            // PFC_LAST_FRAG
            if ((fragment[3] & 2) != 0) {
                return stub.toByteArray();
            }
        }
    }

    /** A PDU of type and length with its common header written (C706 12.6.3.1). */
    private ByteBuffer header(int type, int length) {
        ByteBuffer pdu = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        pdu.put((byte) 5).put((byte) 0).put((byte) type);
        // PFC_FIRST_FRAG | PFC_LAST_FRAG
        pdu.put((byte) 3);
        // data representation: little-endian integers, ASCII characters, IEEE floats
        pdu.put((byte) 0x10).put((byte) 0).put((byte) 0).put((byte) 0);
        pdu.putShort((short) length);
        pdu.putShort((short) 0);
        pdu.putInt(callId++);
        return pdu;
    }

    /** Writes uuid as DCE/RPC does: the first three fields little-endian, the last 8 bytes in order. */
    public static void putUuid(ByteBuffer buffer, UUID uuid) {
        long high = uuid.getMostSignificantBits();
        long low = uuid.getLeastSignificantBits();
        buffer.putInt((int) (high >>> 32));
        buffer.putShort((short) (high >>> 16));
        buffer.putShort((short) high);
        for (int shift = 56; shift >= 0; shift -= 8) {
            buffer.put((byte) (low >>> shift));
        }
    }

    /** Splits what the pipe answers into PDUs, reading more from the pipe as needed. */
    private final class Reader {
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private int position;

        Reader(byte[] first) {
            received.write(first, 0, first.length);
        }

        byte[] nextFragment() {
            need(position + 16);
            byte[] bytes = received.toByteArray();
            int length = (bytes[position + 8] & 0xFF) | (bytes[position + 9] & 0xFF) << 8;
            need(position + length);
            bytes = received.toByteArray();
            byte[] fragment = new byte[length];
            System.arraycopy(bytes, position, fragment, 0, length);
            position += length;
            return fragment;
        }

        private void need(int count) {
            while (received.size() < count) {
                byte[] more = pipe.read();
                if (more.length == 0) {
                    throw new LibraryException("The pipe ended inside a DCE/RPC PDU: " + binding);
                }
                received.write(more, 0, more.length);
            }
        }
    }
}
