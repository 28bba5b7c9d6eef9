package libs;

import java.nio.charset.Charset;

/**
 * A channel an SSH client opens (RFC 4254, 5.1): its type, its local number and the request
 * that opens it.
 */
public abstract class BaseChannel {

    /** The connection layer the channel belongs to. */
    public final ChannelManager manager;

    /** The channel type, such as "direct-tcpip". */
    public final String type;

    /** The character set of the channel's strings; null for the default. */
    public final Charset charset;

    /** The channel's local number. */
    public final int id;

    public BaseChannel(ChannelManager manager, String type, Charset charset) {
        this.manager = manager;
        this.type = type;
        this.charset = charset == null ? Charsets.DEFAULT : charset;
        this.id = manager.nextId();
    }

    /**
     * SSH_MSG_CHANNEL_OPEN with the channel type, the local number, the initial window size and
     * the largest packet; subclasses append their type's fields.
     */
    public SshPacket buildOpenRequest() {
        SshPacket packet = new SshPacket(MessageType.CHANNEL_OPEN);
        byte[] typeBytes = this.type.getBytes(this.charset);
        packet.putBytes(0, typeBytes.length, typeBytes);
        packet.putUInt32(this.id);
        packet.putUInt32(this.manager.windowSize);
        packet.putUInt32(this.manager.maxPacketSize);
        return packet;
    }
}
