package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An SFTP version 3 client session over one SSH channel: it numbers the requests, sends them and
 * matches each reply to its request by id.
 */
public final class SftpProtocol {

    /** How long a request waits for its reply. */
    public static final long TIMEOUT_MS = 30000L;

    public final SftpEngine engine;
    public final TaggedLoggerFactory providers;
    public final TaggedLogger logger;
    public final Encoding encoding;
    public final PacketReceiver receiver;
    /** The extensions the server named in its VERSION, by name. */
    public final HashMap<String, String> extensions = new HashMap<String, String>();
    /** The version the server answered with. */
    public int protocolVersion;

    private final AtomicLong nextId = new AtomicLong();
    private final ConcurrentHashMap<Long, PendingReply<PacketDecoder>> pending =
            new ConcurrentHashMap<Long, PendingReply<PacketDecoder>>();

    /** Opens the SFTP channel on the session; the caller does the INIT and VERSION exchange. */
    public SftpProtocol(SshSession session) throws IOException {
        this.engine = new SftpEngine(session);
        this.providers = session.config.loggerFactory;
        this.logger = this.providers.getProvider(SftpProtocol.class);
        this.encoding = new Encoding(this.engine.charset);
        this.receiver = new PacketReceiver(this);
    }

    /** A request of the type with the next request id. */
    public SftpPacket newPacket(PacketType type) {
        return new SftpPacket(type, nextId.getAndIncrement() & 0xFFFFFFFFL);
    }

    /** Writes the packet with its length in front. */
    public void transmit(SftpPacket packet) throws IOException {
        OutputStream out = engine.out;
        synchronized (out) {
            int length = packet.end;
            out.write(new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length});
            out.write(packet.data, 0, length);
            out.flush();
        }
    }

    /** Sends the request without waiting: the reply comes through the returned PendingReply. */
    public PendingReply<PacketDecoder> request(SftpPacket packet) throws IOException {
        long id = (packet.data[1] & 0xFFL) << 24 | (packet.data[2] & 0xFFL) << 16
                | (packet.data[3] & 0xFFL) << 8 | packet.data[4] & 0xFFL;
        PendingReply<PacketDecoder> reply = new PendingReply<PacketDecoder>();
        pending.put(id, reply);
        try {
            transmit(packet);
        } catch (IOException e) {
            pending.remove(id);
            throw e;
        }
        return reply;
    }

    /** Sends the request and waits for its reply. */
    public PacketDecoder send(SftpPacket packet) throws IOException {
        return request(packet).await(TIMEOUT_MS);
    }

    /** Other name of send. */
    public PacketDecoder sendRequest(SftpPacket packet) throws IOException {
        return send(packet);
    }

    /** Hands a reply to the request with its id; a reply nobody waits for is logged and dropped. */
    public void deliver(PacketDecoder reply) {
        PendingReply<PacketDecoder> waiting = pending.remove(reply.payload);
        if (waiting != null) {
            waiting.set(reply);
        } else {
            logger.debug("Reply for no request: " + reply.payload);
        }
    }

    /** Ends every open request with the error, once the channel can give no more replies. */
    public void failAll(Throwable cause) {
        for (Iterator<Long> it = pending.keySet().iterator(); it.hasNext(); ) {
            PendingReply<PacketDecoder> waiting = pending.remove(it.next());
            if (waiting != null) {
                waiting.fail(cause);
            }
        }
    }

    /**
     * The first name of a NAME reply, as REALPATH and READLINK give it: the count, then the
     * name in the character set.
     */
    public static String readName(PacketDecoder reply, Charset charset) throws IOException {
        reply.expectType(PacketType.NAME);
        long count = reply.readLong();
        if (count != 1) {
            throw new PacketException("Unexpected data in " + reply.packetType + " packet");
        }
        return reply.readString(charset);
    }

    /** Closes the channel; requests still waiting fail. */
    public void close() throws ConnectionException {
        try {
            engine.close();
        } catch (IOException e) {
            throw new ConnectionException(e);
        } finally {
            Thread t = receiver.thread;
            if (t != null) {
                t.interrupt();
            }
            failAll(new ConnectionException("connection is closed"));
        }
    }
}
