package libs;

import java.nio.ByteBuffer;

/**
 * A message about a channel's state (RFC 4254, 5.3 and 5.4): mode 0 is SSH_MSG_CHANNEL_EOF,
 * mode 1 SSH_MSG_CHANNEL_FAILURE and mode 2 SSH_MSG_CHANNEL_SUCCESS, each naming the peer's
 * channel.
 */
public final class ChannelStateTask implements SshMessage {

    public final byte mode;
    public final Channel channel;

    public ChannelStateTask(Channel channel, byte mode) {
        this.mode = mode;
        this.channel = channel;
    }

    @Override
    public final void write(ByteBuffer buffer) {
        buffer.put(this.mode == 0 ? (byte) 96 : this.mode == 1 ? (byte) 100 : (byte) 99);
        buffer.putInt(this.channel.remoteChannel);
    }

    @Override
    public final void onSent(Long seqno) {
        if (HubUtils.isLoggable(5)) {
            this.channel.logSent(this.mode == 0 ? "SSH_MSG_CHANNEL_EOF"
                    : this.mode == 1 ? "SSH_MSG_CHANNEL_FAILURE" : "SSH_MSG_CHANNEL_SUCCESS");
        }
    }
}
