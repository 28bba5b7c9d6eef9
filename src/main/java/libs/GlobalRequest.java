/*
 * Serializes an SSH global request into a buffer: a type byte, the length-prefixed bytes of data,
 * the want-reply flag as one byte, then any bytes held by request.
 */
package libs;

import java.nio.ByteBuffer;

public final class GlobalRequest implements SshMessage {
    public byte[] data;
    public boolean wantReply;
    public BufferHolder request;

    @Override
    public final void encode(final ByteBuffer buffer) {
        // 80 is SSH_MSG_GLOBAL_REQUEST.
        buffer.put((byte) 80);
        final byte[] requestBytes = this.data;
        buffer.putInt(requestBytes.length);
        buffer.put(requestBytes);
        buffer.put((byte) (this.wantReply ? 1 : 0));
        // The holder's bytes follow without a length prefix, and a null array adds nothing.
        final byte[] data = this.request.data;
        if (data != null) {
            buffer.put(data);
        }
    }

    @Override
    public final void onResponse(final Long nanos) {
        // After sending, the request and its wantReply flag are logged only when level 5 is
        // loggable.
        if (HubUtils.isLoggable(5)) {
            this.request.getClass();
            HubUtils.logInfo("Sent SSH_MSG_GLOBAL_REQUEST request=pong@sshtools.com wantReply=" + java.lang.String.valueOf(this.wantReply));
        }
    }
}
