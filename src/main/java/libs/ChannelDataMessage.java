/*
 * Carries one outgoing channel data payload. writeTo serializes it as a data or extended-data
 * message. onAcknowledged is called with a sequence number; it marks the message acknowledged and
 * wakes threads waiting on this object's monitor, and isDone reports that flag.
 */
package libs;

import java.nio.ByteBuffer;

public final class ChannelDataMessage implements SshMessage {
    public ByteBuffer data;

    public final int extendedType;
    public final Channel session;
    @Override
    public final synchronized void onAcknowledged(Long l) {
        if (HubUtils.isLoggable(5))
            session.log(java.lang.String.format("%s seq=%d len=%d", new java.lang.Object[] {extendedType > 0 ? "SSH_MSG_CHANNEL_EXTENDED_DATA" : "SSH_MSG_CHANNEL_DATA", l, length}));
        acked = true;
        notifyAll();
    }

    public final int length;
    public boolean acked;
    public ChannelDataMessage(final Channel session, final ByteBuffer data, final int extendedType) {
        this.session = session;
        this.data = data;
        this.extendedType = extendedType;
        // The length is fixed here because writeTo drains data and then drops the reference.
        length = data.remaining();
    }

    @Override
    public final void writeTo(final ByteBuffer buffer) {
        final Channel session = this.session;
        final int extendedType = this.extendedType;
        // A positive extendedType selects the extended-data form, which adds the type code after
        // the recipient channel.
        if (extendedType >= 1) {
            buffer.put((byte) 95);
            buffer.putInt(session.remoteChannel);
            buffer.putInt(extendedType);
        } else {
            buffer.put((byte) 94);
            buffer.putInt(session.remoteChannel);
        }
        buffer.putInt(this.length);
        buffer.put(this.data);
        this.data = null;
    }

    public final synchronized boolean isDone() {
        return acked;
    }

}
