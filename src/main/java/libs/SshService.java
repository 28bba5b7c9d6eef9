/*
 * Base for an SSH service bound to one Transport: it names itself, logs through a logger from the
 * transport's config, and asks the transport to switch to it. requestService either installs the
 * service directly or sends a service request and waits for the acceptance. Messages that reach
 * the default handle are reported to the transport as unhandled.
 */
package libs;

public abstract class SshService implements PacketHandler, ErrorListener {

    public final TaggedLogger log;
    public final Transport transport;
    public final java.lang.String serviceName;

    public SshService(java.lang.String serviceName, Transport transport) {
        this.serviceName = serviceName;
        this.transport = transport;

        this.log = transport.config.loggerFactory.getLogger(getClass());
    }

    public final void requestService() {
        Transport transport = this.transport;
        SshService activeService = transport.getService();
        // Nothing is sent when this service is already active. A different instance with the same
        // name simply replaces the active one without a round trip.
        if (!equals(activeService)) {
            java.lang.String serviceName = this.serviceName;
            if (serviceName.equals(activeService.serviceName)) {
                transport.setService(this);
                return;
            }

            transport.serviceAccept.state.lock.lock();
            // pendingService points at this service only while the request is pending. The finally block
            // clears it and releases the lock even if writing or waiting throws.
            try {
                transport.serviceAccept.state.clear();
                transport.pendingService = this;
                transport.log.debug("Sending SSH_MSG_SERVICE_REQUEST for {}", serviceName);
                SshPacket packet = new SshPacket(SshMessage.SERVICE_REQUEST);
                byte[] serviceNameBytes = serviceName.getBytes(Charsets.DEFAULT);
                packet.putBytes(0, serviceNameBytes.length, serviceNameBytes);
                transport.write(packet);
                transport.serviceAccept.await(30000L);
            } finally {
                transport.serviceAccept.unlock();
                transport.pendingService = null;
            }
        }
    }

    @Override
    public void onEvent(SshException event) {
        log.debugFormat(new java.lang.Object[]{"Notified of {}", event.toString()});
    }

    @Override
    public void handle(SshMessage cmd, SshPacket packet) throws SshException {
        transport.notifyUnhandled();
    }
}
