/*
 * SSH message with two kinds, set by the constructor used. Kind 0 writes byte 81, which its log
 * calls the global-request success reply, followed by any raw payload. Kind 1 writes byte 60,
 * which its log calls the public-key OK reply, then a length-prefixed name and a length-prefixed
 * payload. handleResponse logs by kind after sending.
 */
package libs;

import java.nio.ByteBuffer;

public final class SshRequestMessage implements SshMessage {
    public final byte kind;
    public java.lang.String requestName;
    public byte[] payload;

    public SshRequestMessage() {
        this.kind = 0;
    }

    public SshRequestMessage(final java.lang.String s, final byte[] array) {
        this.kind = 1;
        this.requestName = s;
        this.payload = array;
    }

    @Override
    public final void writeTo(final ByteBuffer byteBuffer) {
        switch (this.kind) {
            case 0:
            default: {
                byteBuffer.put((byte) 81);
                if (this.payload != null) {
                    byteBuffer.put(this.payload);
                }
            }
            break;
            case 1: {
                byteBuffer.put((byte) 60);
                final java.lang.String requestName = this.requestName;
                // The length prefix is the string's char count, written as a 4-byte int before the
                // bytes from the platform charset.
                byteBuffer.putInt(requestName.length());
                byteBuffer.put(requestName.getBytes());
                final byte[] payload = this.payload;
                // Unlike kind 0, payload must not be null here.
                byteBuffer.putInt(payload.length);
                byteBuffer.put(payload);
            }
            break;
        }
    }

    @Override
    public final void handleResponse(final Long n) {
        switch (this.kind) {
            case 0:
            default: {
                // Logging is gated by HubUtils.isLoggable(5), so nothing is logged when that returns
                // false.
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_GLOBAL_REQUEST_SUCCESS request=" + this.requestName);
                }
            }
            break;
            case 1: {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_USERAUTH_PK_OK");
                }
            }
            break;
        }
    }
}
