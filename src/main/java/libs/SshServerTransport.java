package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * The server side of one SSH connection's transport (RFC 4253): it sends the identification
 * string and KEXINIT, frames each outgoing message as a binary packet (padding, then the cipher
 * and MAC of config once keys are in force), holds other messages back while a key exchange
 * runs, and disconnects. Work for the connection runs in order on connection.
 */
public class SshServerTransport implements SshTransport {

    /** Guards the reading of current together with the queuing of work for it. */
    public static final Object lock = new Object();

    /** SSH_MSG_DISCONNECT. */
    private static final int MSG_DISCONNECT = 1;

    /** The connection's id, under which its diagnostics are kept. */
    public final UUID id = UUID.randomUUID();

    /** When the connection was made. */
    public final Date startTime = new Date();

    /** The server the connection came to. */
    public ServiceHubProvider server;

    /** The record of the connection that queued work runs for. */
    public TaskOwner current;

    /**
     * The service that takes the connection's service messages now, or null while none has
     * started.
     */
    public Connector connector;

    /** Runs the connection's work one task at a time, in order. */
    public final SerialExecutor connection = new SerialExecutor();

    /** Told once the connection has ended. */
    public final PlainOpenResult listener = new PlainOpenResult();

    /** The socket of the connection. */
    public SocketChannel socket;

    /** This side's identification line, with its CR LF. */
    public String localIdentification = "SSH-2.0-Server\r\n";

    /** Whether this side's identification went out and the client's came in. */
    public volatile boolean identificationSent;
    public volatile boolean remoteIdentificationReceived;

    /** This side's KEXINIT payload, made when both identifications are known. */
    public byte[] kexInitPacket;

    /**
     * The name-lists this side's KEXINIT offers, in protocol order: key exchange, host key,
     * ciphers and MACs both ways, compression both ways, languages both ways.
     */
    public String[] offeredAlgorithms = {
            "ecdh-sha2-nistp384,ecdh-sha2-nistp521,rsa1024-sha1",
            "rsa-sha2-512,rsa-sha2-256,ssh-rsa,ecdsa-sha2-nistp256,ecdsa-sha2-nistp384,ecdsa-sha2-nistp521",
            "aes128-ctr,aes192-ctr,aes256-ctr,aes128-gcm@openssh.com,aes256-gcm@openssh.com",
            "aes128-ctr,aes192-ctr,aes256-ctr,aes128-gcm@openssh.com,aes256-gcm@openssh.com",
            "hmac-sha2-256,hmac-sha2-512,hmac-sha1",
            "hmac-sha2-256,hmac-sha2-512,hmac-sha1",
            "none", "none", "", ""};

    /** The key exchange in progress or last done. */
    public KeyExchange keyExchange;

    /** The first exchange hash, which names the session. */
    public byte[] sessionId;

    /** The thread of the service the client asked for; started once the service is accepted. */
    public Thread thread;

    /** The packet settings in force for sent packets, and those NEWKEYS brings in. */
    public Config config = new Config();
    public Config pendingConfig;

    /** Set from KEXINIT until this side's NEWKEYS is out; only key exchange messages go then. */
    public boolean exchanging;

    /** Messages held back during a key exchange. */
    public final ArrayList<SshMessage> heldMessages = new ArrayList<>();

    /** The sequence number of the next packet sent. */
    public long outgoingSequence;

    private final SecureRandom random = new SecureRandom();

    /**
     * The cipher, MAC and block size of sent packets; no cipher and no MAC before the first key
     * exchange.
     */
    public static final class Config {
        public int blockSize = 8;
        public BaseCipher cipher;
        public MacEngine mac;
    }

    /**
     * Sends message, or holds it back while a key exchange runs unless kex says it belongs to
     * the exchange.
     */
    public void post(SshMessage message, boolean kex) {
        synchronized (this.heldMessages) {
            if (this.exchanging && !kex) {
                this.heldMessages.add(message);
                return;
            }
        }
        try {
            sendPacket(message);
        } catch (IOException e) {
            if (HubUtils.isLoggable(2)) {
                HubUtils.log(2, "Failed to send message", e);
            }
            close();
        }
    }

    /** Other name of post. */
    public void runTask(SshMessage message, boolean kex) { post(message, kex); }

    /** Sends message in its turn after any key exchange. */
    @Override
    public void sendMessage(SshMessage message) { post(message, false); }

    /** Other name of sendMessage. */
    public void send(SshMessage message) { sendMessage(message); }

    /** Other name of sendMessage. */
    public void addOutgoingTask(SshMessage message) { sendMessage(message); }

    /** Whether the socket is still open. */
    public boolean isConnected() {
        SocketChannel channel = this.socket;
        return channel != null && channel.isOpen();
    }

    /**
     * Runs task on pool, off the connection's own order.
     */
    public void execute(ExecutorService pool, Runnable task) {
        pool.execute(task);
    }

    /**
     * Queues task behind the connection's other work.
     */
    public void enqueue(ActionTask3 task) {
        this.connection.execute(task);
    }

    /** Work queues by kind, made as work of each kind first comes. */
    private final EnumMap<MessageTypes, SerialExecutor> queues = new EnumMap<>(MessageTypes.class);

    /**
     * Queues task behind the connection's other work of its kind; kinds don't wait for one
     * another.
     */
    public void enqueue(MessageTypes type, Runnable task) {
        SerialExecutor queue;
        synchronized (this.queues) {
            queue = this.queues.computeIfAbsent(type, kind -> new SerialExecutor());
        }
        queue.execute(task);
    }

    /**
     * Both identifications are known: the KEXINIT is made and sent and the key exchange begins.
     */
    public void onIdentificationsExchanged() {
        ByteBuffer b = ByteBuffer.allocate(4096);
        b.put((byte) 20);
        byte[] cookie = new byte[16];
        this.random.nextBytes(cookie);
        b.put(cookie);
        for (String list : this.offeredAlgorithms) {
            byte[] bytes = list.getBytes(StandardCharsets.US_ASCII);
            b.putInt(bytes.length);
            b.put(bytes);
        }
        // first_kex_packet_follows, then the reserved word
        b.put((byte) 0);
        b.putInt(0);
        byte[] packet = new byte[b.position()];
        b.flip();
        b.get(packet);
        synchronized (this.heldMessages) {
            this.kexInitPacket = packet;
            this.exchanging = true;
        }
        post(new SshPacketSender(this, (byte) 2), true);
    }

    /**
     * This side's NEWKEYS is out: the new packet settings take over and held messages go.
     */
    public void onNewKeysSent() {
        ArrayList<SshMessage> held;
        synchronized (this.heldMessages) {
            if (this.pendingConfig != null) {
                this.config = this.pendingConfig;
                this.pendingConfig = null;
            }
            if (this.sessionId == null && this.keyExchange != null) {
                this.sessionId = this.keyExchange.exchangeHash;
            }
            this.exchanging = false;
            held = new ArrayList<>(this.heldMessages);
            this.heldMessages.clear();
            for (SshMessage message : held) {
                post(message, false);
            }
        }
    }

    /**
     * Sends SSH_MSG_DISCONNECT with reason and description, then closes the connection.
     */
    public void disconnect(final int reason, final String description) {
        if (HubUtils.isLoggable(5)) {
            HubUtils.logInfo("Disconnecting reason=%d %s", reason, description);
        }
        final byte[] text = (description == null ? "" : description).getBytes(StandardCharsets.UTF_8);
        post(new SshMessage() {
            @Override
            public void write(ByteBuffer buffer) {
                buffer.put((byte) MSG_DISCONNECT);
                buffer.putInt(reason);
                buffer.putInt(text.length);
                buffer.put(text);
                // empty language tag
                buffer.putInt(0);
            }

            @Override
            public void onSent(Long seqno) {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_DISCONNECT");
                }
            }
        }, true);
        close();
    }

    /** Other name of disconnect. */
    public void reportError(int reason, String description) { disconnect(reason, description); }

    /** Closes the socket; errors on close are ignored. */
    public void close() {
        SocketChannel channel = this.socket;
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /**
     * Frames message as one binary packet and writes it: the identification line goes out as it
     * is; every other message is padded to the block size, encrypted and followed by its MAC
     * under config.
     */
    public void sendPacket(SshMessage message) throws IOException {
        ByteBuffer payload = ByteBuffer.allocate(262144);
        message.write(payload);
        payload.flip();
        long seq;
        synchronized (this) {
            SocketChannel channel = this.socket;
            if (channel == null) {
                throw new IOException("Not connected");
            }
            if (!this.identificationSent && message instanceof SshPacketSender && ((SshPacketSender) message).type == 0) {
                writeFully(channel, payload);
                seq = this.outgoingSequence;
            } else {
                seq = this.outgoingSequence++;
                writeFully(channel, ByteBuffer.wrap(frame(payload, seq)));
            }
        }
        message.onSent(Long.valueOf(seq));
    }

    /** The binary packet of payload with sequence number seq under config. */
    private byte[] frame(ByteBuffer payload, long seq) throws IOException {
        Config c = this.config;
        boolean aead = c.cipher != null && c.cipher.isAead();
        int block = Math.max(8, c.blockSize);
        int length = payload.remaining();
        // With AEAD the packet length is not counted in the block alignment (RFC 5647, 7.2).
        int aligned = aead ? 1 + length : 5 + length;
        int padding = block - (aligned % block);
        if (padding < 4) {
            padding += block;
        }
        int packetLength = 1 + length + padding;
        int tag = aead ? c.cipher.getTagLength() : 0;
        int macLength = !aead && c.mac != null ? c.mac.getMacLength() : 0;
        byte[] packet = new byte[4 + packetLength + tag + macLength];
        ByteBuffer b = ByteBuffer.wrap(packet);
        b.putInt(packetLength);
        b.put((byte) padding);
        b.put(payload);
        byte[] pad = new byte[padding];
        this.random.nextBytes(pad);
        b.put(pad);
        if (macLength > 0) {
            c.mac.generate(seq, packet, 0, 4 + packetLength, packet, 4 + packetLength);
        }
        if (c.cipher != null) {
            c.cipher.crypt(0, 0, 4 + packetLength, packet, packet);
        }
        return packet;
    }

    private static void writeFully(SocketChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }
}
