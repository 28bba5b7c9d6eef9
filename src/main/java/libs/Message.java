package libs;

import java.nio.ByteBuffer;

/**
 * An SSH message whose payload was built beforehand, message number first; the kind names it in
 * the log: 4 is SSH_MSG_USERAUTH_INFO_REQUEST.
 */
public final class Message implements SshMessage {

    /** What the message is, for the log. */
    public final byte kind;

    /** The whole payload, message number first. */
    public byte[] payload;

    public Message(byte kind) {
        this.kind = kind;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.put(this.payload);
    }

    @Override
    public void onSent(Long seqno) {
        if (HubUtils.isLoggable(5)) {
            HubUtils.logInfo(this.kind == 4 ? "Sent SSH_MSG_USERAUTH_INFO_REQUEST"
                    : "Sent message " + (this.payload[0] & 0xff));
        }
    }
}
