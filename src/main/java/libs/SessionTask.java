package libs;

import java.nio.ByteBuffer;

/**
 * SSH_MSG_NEWKEYS sent on a session once its key exchange reply is out: when it has gone, the
 * exchange is marked done on this side and the new keys take over.
 */
public final class SessionTask implements SshMessage {

    public final byte mode;
    public final SshServerTransport session;

    public SessionTask(SshServerTransport session, byte mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void write(ByteBuffer buffer) {
        buffer.put((byte) 21);
    }

    @Override
    public final void onSent(Long seqno) {
        // The flag and the switch happen as one step under the key exchange's lock.
        synchronized (this.session.keyExchange) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.logInfo("Sent SSH_MSG_NEWKEYS");
            }
            this.session.keyExchange.newKeysSent = true;
            this.session.onNewKeysSent();
        }
    }
}
