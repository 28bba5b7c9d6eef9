/*
 * Encodes a channel close naming the peer's channel number; once sent, it finishes the local close
 * only when flush is set, and logs when that log level is enabled.
 */
package libs;

import java.nio.ByteBuffer;

public final class ChannelClose implements SshMessage {

    public final Channel channel;
    public final boolean flush;

    public ChannelClose(Channel channel, boolean flush) {
        this.channel = channel;
        this.flush = flush;
    }

    @Override
    public void encode(ByteBuffer out) {
        out.put((byte) 97);  // SSH_MSG_CHANNEL_CLOSE
        out.putInt(channel.remoteChannel);
    }

    @Override
    public void onSent(final Long seqno) {
        if (flush) {
            channel.completeClose();
        }
        if (HubUtils.isLogLevelEnabled(5)) {
            channel.logMessage("SSH_MSG_CHANNEL_CLOSE");
        }
    }
}
