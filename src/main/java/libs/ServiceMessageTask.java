/*
 * Hands one received SSH message to the session's connector on behalf of a task owner. If there is
 * no connector, or the connector does not accept the payload, it logs the message id and sends
 * back an Unimplemented message. An I/O error during this is reported to the session with code 2
 * and the error text.
 */
package libs;

import java.io.IOException;

public final class ServiceMessageTask extends AuthTask {
    public final SshServerTransport session;
    public final int messageId;
    public final byte[] payload;
    public final long timestamp;

    public ServiceMessageTask(SshServerTransport session, TaskOwner marker, int messageId, byte[] payload, long timestamp) {
        super(marker);
        this.session = session;
        this.messageId = messageId;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    @Override
    public final void execute() {
        try {
            if (HubUtils.isLoggable(6)) {
                HubUtils.logTrace("Processing active service message id %d", this.messageId);
            }
            Connector connector = this.session.connector;
            // A null connector and a refused packet are treated the same: the peer is told the
            // message is unimplemented.
            if (connector == null || !connector.sendPacket(this.payload)) {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Unimplemented Message id=%d", this.payload[0]);
                }
                UnimplementedMessage unimplementedMessage = new UnimplementedMessage();
                // The reply's sequence number is taken from the timestamp given at construction.
                unimplementedMessage.messageNumber = this.timestamp;
                this.session.send(unimplementedMessage);
            }
        } catch (IOException e) {
            this.session.reportError(2, e.getMessage());
        }
    }
}
