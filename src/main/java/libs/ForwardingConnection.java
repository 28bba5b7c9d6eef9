package libs;

import java.net.SocketAddress;

/**
 * A client connection of the SSH server that asks for remote port forwarding, known by the
 * address it connects from.
 */
public final class ForwardingConnection {
    /** The address the client connects from. */
    public final SocketAddress remoteAddress;

    public ForwardingConnection(SocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }
}
