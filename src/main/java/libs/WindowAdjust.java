package libs;

import java.nio.ByteBuffer;

/**
 * SSH_MSG_CHANNEL_WINDOW_ADJUST (RFC 4254, 5.2): tells the peer that a channel may take amount
 * more bytes. windowBefore is the local window before the increase, for the log.
 */
public final class WindowAdjust implements SshMessage {

    public final Channel channel;
    public final long amount;
    public final int windowBefore;

    public WindowAdjust(Channel channel, long amount, int windowBefore) {
        this.channel = channel;
        this.amount = amount;
        this.windowBefore = windowBefore;
    }

    @Override
    public final void write(ByteBuffer buffer) {
        buffer.put((byte) 93);
        buffer.putInt(this.channel.remoteChannel);
        buffer.putInt((int) this.amount);
    }

    @Override
    public final void onSent(Long seqno) {
        if (HubUtils.isLoggable(5)) {
            this.channel.logSent("SSH_MSG_CHANNEL_WINDOW_ADJUST adjust=" + this.amount + " window=" + (this.windowBefore + this.amount));
        }
    }
}
