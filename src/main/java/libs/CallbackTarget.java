package libs;

import java.io.IOException;

/**
 * A subsystem that the SSH server runs on a session channel, such as "sftp" or "publickey": it is
 * given each message the client sends on the channel, and is closed with it.
 */
public abstract class CallbackTarget {

    /** The session channel the subsystem runs on. */
    public Channel channel;

    /** The session the subsystem was started on; it is marked inactive once cleaned up. */
    public SshSessionChannel owner;

    /**
     * Starts the subsystem on session for the server host; subclasses read what they serve from
     * host and call this first.
     */
    public void start(SshSessionChannel session, ServerContext host) throws IOException {
        this.owner = session;
        this.channel = session.channel;
    }

    /**
     * Sends one message to the client: a uint32 length, then payload, as the subsystems' packets
     * travel on the channel.
     */
    public final void sendPacket(byte[] payload) throws IOException {
        byte[] packet = new byte[payload.length + 4];
        int length = payload.length;
        packet[0] = (byte) (length >> 24);
        packet[1] = (byte) (length >> 16);
        packet[2] = (byte) (length >> 8);
        packet[3] = (byte) length;
        System.arraycopy(payload, 0, packet, 4, length);
        owner.channel.write(0, packet.length, packet);
    }

    /**
     * Handles one message the client sent on the channel (without its length); an IOException
     * makes the caller close the subsystem.
     */
    public abstract void processMessage(byte[] message) throws IOException;

    /** Releases the operations the subsystem still holds open. */
    public abstract void cleanup();

    /** Closes the subsystem. */
    public abstract void close();

    /**
     * The subsystem's channel started or was reset: its session is marked active again, as
     * cleanup marks it inactive.
     */
    public void update() {
        this.owner.setActive(true);
    }
}
