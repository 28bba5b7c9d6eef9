/*
 * Builds one of two SSH channel messages, chosen by the type byte that the constructor sets, and
 * can both write it into a ByteBuffer and log it after sending. Type 0 is an exit-status channel
 * request whose payload is the data array. Type 1 is a channel-open confirmation that carries the
 * channel's two ids and two values from its local window, followed by optional trailing data.
 */
package libs;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class ChannelPacket implements SshMessage {
    public final byte type;
    public Channel channel;
    public byte[] data;

    public ChannelPacket(Channel channel, byte[] data) {
        // Type 0 needs both channel and data, because encode puts data without a null check.
        this.type = (byte) 0;
        this.channel = channel;
        this.data = data;
    }

    public ChannelPacket() {
        // Leaves channel and data null, so channel must be assigned before encode or logSent runs,
        // since both read its ids.
        this.type = (byte) 1;
    }

    @Override
    public final void logSent(Long seqno) {
        switch (this.type) {
            case (byte) 0:
                if (HubUtils.isLevelEnabled(5)) {
                    // wantReply=false matches the zero byte that encode writes after the request
                    // name.
                    this.channel.logDebug("SSH_MSG_CHANNEL_REQUEST request=exit-status wantReply=" + java.lang.String.valueOf(false));
                    return;
                }
                return;
            default:
                Channel channel = this.channel;
                if (HubUtils.isLevelEnabled(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_CHANNEL_OPEN_CONFIRMATION channel=" + channel.localChannel + " remote=" + channel.remoteChannel);
                    return;
                }
                return;
        }
    }

    @Override
    public final void encode(ByteBuffer buffer) {
        switch (this.type) {
            case (byte) 0:
                Channel channel = this.channel;
                try {
                    buffer.put((byte) 98);
                    buffer.putInt(channel.remoteChannel);
                    // The char count equals the UTF-8 byte count here only because this literal is
                    // ASCII.
                    buffer.putInt("exit-status".length());
                    buffer.put("exit-status".getBytes("UTF-8"));
                    buffer.put((byte) 0);
                    buffer.put(this.data);
                    return;
                } catch (UnsupportedEncodingException e) {
                    channel.session.transport.reportError(2, "Could not encode string using UTF-8 charset");
                    return;
                }
            default:
                buffer.put((byte) 91);
                Channel opened = this.channel;
                buffer.putInt(opened.remoteChannel);
                buffer.putInt(opened.localChannel);
                TimeSpan timeSpan = opened.localWindow;
                // Writes the two local-window values in this order, after the remote and local
                // channel ids.
                buffer.putInt(timeSpan.getMillis());
                buffer.putInt(timeSpan.seconds);
                if (this.data != null) {
                    buffer.put(this.data);
                    return;
                }
                return;
        }
    }
}
