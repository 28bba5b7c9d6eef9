/*
 * SSH message sent for a packet that was not understood: writeTo emits code 3 and then
 * messageNumber as four bytes, and handleUnimplemented logs when level 5 is enabled.
 */
package libs;

import java.nio.ByteBuffer;

public final class UnimplementedMessage
        implements SshMessage {
    public long messageNumber;

    @Override
    public final void handleUnimplemented(Long l) {
        if (HubUtils.isLoggable(5)) {
            HubUtils.logInfo("Sent SSH_MSG_UNIMPLEMENTED");
        }
    }

    @Override
    public final void writeTo(ByteBuffer byteBuffer) {
        byteBuffer.put((byte) 3);
        byteBuffer.putInt((int) this.messageNumber);
    }
}
